package com.cytavel.hitch.ubt.event

/**
 *  页面事件
 **/
data class HitchPageEvent(var pageId: String = "", var categoryId: String = "hitch") : HitchEvent()
