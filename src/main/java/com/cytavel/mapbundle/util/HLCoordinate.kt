package com.cytavel.mapbundle.util

/**
 * 地理位置点
 */
data class HLCoordinate(
    var latitude: Double = 0.toDouble(),
    var longitude: Double = 0.toDouble()
)
