package com.cytavel.hitch.ubt.event

/**
 *  顺风车曝光事件
 **/
data class HitchExposeEvent(
    var pageId: String = "",
    var moduleId: String = "",
    var contentId: String = moduleId,
    var exposureTimes: Int = 1,
    var categoryId: String = "hitch"
) : HitchEvent()
