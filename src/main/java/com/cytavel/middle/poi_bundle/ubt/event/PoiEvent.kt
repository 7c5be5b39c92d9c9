package com.cytavel.middle.poi_bundle.ubt.event

/**
 *  顺风车事件基类
 **/
open class PoiEvent
