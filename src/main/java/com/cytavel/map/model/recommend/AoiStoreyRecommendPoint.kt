package com.cytavel.map.model.recommend

/**
 * AOI 某一楼层的推荐点，distance 为到请求点的距离（米）
 */
data class AoiStoreyRecommendPoint(
    var id: String = "",
    var name: String = "",
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var distance: Double = 0.0
)
