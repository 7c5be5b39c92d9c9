package com.cytavel.recommend.ubt

import com.cytavel.recommend.model.StickSource

/**
 * 吸附点
 */
data class HLRecExposeStickUbt(
    val spot: HLRecSpotUbt?,
    val source: StickSource,
    val mapLat: Double,
    val mapLng: Double,
    val extra: HLRecExtraUbt
)
