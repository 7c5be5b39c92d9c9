/*
 * Holds one recommended map point in a data class of mutable fields, each with a default value, so
 * it can be built with no arguments and filled in afterwards.
 */
package com.cytavel.map.model.recommend

import java.util.ArrayList

/**
 * As a data class, equals and hashCode compare all of these fields, and copy shares the same
 * storeys list instead of duplicating it.
 */
data class SmartRecommendPoint (
    var id: String = "",
    var name: String = "",
    var lat: Double = 0.0, //纬度
    var lon: Double = 0.0, //经度
    var distance: Double = 0.0, //距离

    var provName: String = "", // 省份名称
    var provCode: String = "", // 省份编码
    var cityName: String = "", // 城市名称
    var cityCode: String = "", // 城市编码
    var cityAdCode: String = "",
    var countyCode: String = "", // 县代码
    var countyName: String = "", // 县行政区名称

    var longAddr:String = "",
    var shortAddr:String = "",
    var storeys:ArrayList<String> = arrayListOf(), //楼层列表
    var figure:String = "", // 当前楼层
    var dirInfo:String = "", // 方位
    var address: String = "",
    var adCode: String = "",
    var tag: String = "",
    var distanceText: String = ""

)
