/*
 * A toll station with an optional count id and name, a type code, coordinates and an id.
 */
package com.cytavel.map.model.track

data class TollStation(
    var countId: String? = null,
    /**
     * 收费站名称
     */
    var stationName: String? = null,
    /**
     * 收退站类型
     */
    var StationType: Int = 0,
    /**
     * 纬度
     */
    var lat: Double = 0.0,
    /**
     * 经度
     */
    var lng: Double = 0.0,
    var id: String = ""
)
