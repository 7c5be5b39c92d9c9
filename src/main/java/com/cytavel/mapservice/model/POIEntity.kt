/*
 * Point-of-interest data: two coordinate pairs, addresses, region codes, id, type and recommend
 * flag; every field has a default, and only poiType is nullable.
 */
package com.cytavel.mapservice.model

data class POIEntity(
    var mapLat: Double = 0.0,
    var mapLon: Double = 0.0,
    var lon: Double = 0.0,
    var lat: Double = 0.0,
    var longAddr: String = "",
    var shortAddr: String = "",
    var cityCode: String = "",
    var cityName: String = "",
    var adCode: String = "",
    var adName: String = "",
    var poiId: String = "",
    var poiType: String? = "",

    var recommend: Boolean = false
)
