/*
 * A single track point: latitude, longitude, a source code and a timestamp, all defaulting to
 * zero.
 */
package com.cytavel.map.model.track

data class HLTrackPoint(
    /**
     * 轨迹点的纬度坐标
     */
    var lat: Double = 0.0,

    /**
     * 轨迹点的经度坐标
     */
    var lng: Double = 0.0,

    /**
     * 轨迹点来源
     */
    var source: Int = 0,

    /**
     * 点时间戳
     */
    var timestamp: Long = 0L
)
