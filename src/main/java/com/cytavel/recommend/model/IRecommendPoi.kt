package com.cytavel.recommend.model

/**
 * 推荐上车点 POI: 地图坐标(mapLat/mapLon)与定位坐标(lat/lon)、地址、城市与区域编码
 */
interface IRecommendPoi {
    var mapLat: Double
    var mapLon: Double
    var lon: Double
    var lat: Double
    var longAddr: String
    var shortAddr: String
    var cityCode: String
    var cityName: String
    var adCode: String
    var adName: String
    var poiId: String
    var poiType: String?
    var recommend: Boolean
    var originalShortAddr: String

    /** The recommend service's tag for this point (e.g. that cars can't reach it); "" when none. */
    var tag: String

    /** The departure guidance made for this POI; null until one is set. */
    fun getDepartureInfo(): DepartureInfo?

    fun setDepartureInfo(departureInfo: DepartureInfo?)
}
