package com.cytavel.hitch.business.model.match.model.api

/**
 * Text, codes and coordinates default to empty strings; only cityType can be null.
 */
data class RequestType5Param(
    var lon: String = "",   //经纬度 (起点)经度
    var lat: String = "",    //经纬度 (起点)纬度
    var text: String = "",//搜索的文字
    var adCode: String = "",//adCode
    var startCityCode: String = "",//起点城市 code
    var endCityCode: String = "",//终点城市 code
    var cityType: Int? = null//城市类型
)
