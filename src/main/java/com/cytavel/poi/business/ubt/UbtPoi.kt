package com.cytavel.poi.business.ubt

/**
 * 注意点，所有埋点上的字段都是String 类型，不要传其他类型
 */
internal class UbtPoi(
    val poiName:String = "",
    val poiId:String = "",
    val poiLat:String = "",
    val poiLon:String = "",
    val subPois:List<UbtPoi>? = null
)
