package com.cytavel.recommend.ubt

/**
 * spot 推荐位
 */
data class HLRecSpotUbt(
    val lat: Double,
    val lng: Double,
    val index: Int,
    val id: String
)
