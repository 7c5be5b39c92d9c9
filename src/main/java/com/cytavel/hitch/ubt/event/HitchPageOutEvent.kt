package com.cytavel.hitch.ubt.event

/**
 *  顺风车页面离开事件
 **/
data class HitchPageOutEvent(var pageId: String = "", var categoryId: String = "hitch") : HitchEvent()
