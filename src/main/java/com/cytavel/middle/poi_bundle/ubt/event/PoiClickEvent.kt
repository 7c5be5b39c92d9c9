package com.cytavel.middle.poi_bundle.ubt.event

/**
 *  顺风车交互事件
 **/
data class PoiClickEvent(
    var buttonName: String = "", var pageId: String = "", var categoryId: String = "hitch"
) : PoiEvent()
