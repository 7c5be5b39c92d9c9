package com.cytavel.middle.poi_bundle.ubt.event

/**
 *  页面事件
 **/
data class PoiPageEvent(var pageId: String = "", var categoryId: String = "hitch") : PoiEvent()
