/*
 * Query parameters for the smart recommended POI search, defaulting to keyword search, page 1,
 * offset 20 and extensions "all".
 */
package com.cytavel.map.model.poi

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 智能推荐点查询参数
 */
class SmartPoiArg0 {
    var children = 0
    var location: HLLatLonPoint? = null
    var city: String = ""
    var locationCity: String = ""
    var extensions = "all"
    var useType = "SEARCH_BY_KEYWORDS"
    var types = ""
    var page = 1
    var geofenceId = ""
    var keywords: MutableList<String> = mutableListOf()
    var abType = "V5"
    var offset = 20
}
