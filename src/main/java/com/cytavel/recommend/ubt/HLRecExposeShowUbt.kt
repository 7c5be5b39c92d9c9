package com.cytavel.recommend.ubt

/**
 * 页面曝光点
 */
data class HLRecExposeShowUbt(
    val spots: List<HLRecSpotUbt>,
    val areaId: String,// 地图中心点 AreaId
    val isZoom: Boolean,// 地图是 (true:扩大或缩小)/ （false：未扩大缩小）
    val mapLat: Double,// 地图中心点lat
    val mapLng: Double,// 地图中心点lng
    val extra: HLRecExtraUbt
)
