package com.cytavel.hitch.business.model.details.model.api

/***
 * 描述 途径点经纬度
 */
data class PathLonLat(
    // 经度
    var lon:String = "",
    // 纬度
    var lat:String = ""
)
