package com.cytavel.map.collection

/**
 * 定位信息
 */
class AMapLocationResult(
        val longitude: Double? = null,
        val latitude: Double? = null,
        val accuracy: Float? = null,
        val gpsAccuracyStatus: Int? = null,
        val speed: Float? = null,
        val bearing: Float? = null,
        val currentTime: Long? = null,
        val locationType: Int? = null
)
