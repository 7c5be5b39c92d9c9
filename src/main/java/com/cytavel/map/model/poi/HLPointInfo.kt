package com.cytavel.map.model.poi

/**
 * POI 出入口等点位的坐标
 */
data class HLPointInfo(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
)
