package com.cytavel.recommend.model

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * 推荐上车点使用的坐标（纬度、经度及可选的 poiId），可转为高德地图与搜索的坐标
 */
interface IRecommendLatLng {
    var lat: Double
    var lng: Double
    var poiId: String

    fun toALatLng(): LatLng

    fun toLatLngPoint(): LatLonPoint
}
