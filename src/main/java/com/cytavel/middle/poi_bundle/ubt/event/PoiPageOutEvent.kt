package com.cytavel.middle.poi_bundle.ubt.event

/**
 *  顺风车页面离开事件
 **/
data class PoiPageOutEvent(var pageId: String = "", var categoryId: String = "hitch") : PoiEvent()
