package com.cytavel.map.model.base

/**
 * 位置经纬度类
 */
data class HLLatLonPoint(
    var lat: Double = 0.0, //纬度
    var lng: Double = 0.0, //经度
)
