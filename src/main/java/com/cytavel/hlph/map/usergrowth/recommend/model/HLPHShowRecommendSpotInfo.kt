package com.cytavel.hlph.map.usergrowth.recommend.model

import com.cytavel.hlph.map.usergrowth.recommend.lbs.model.HLPHSmartRecommendPointResult

/**
 * The recommended spot a list shows near a point: the nearest spot, all spots found and the
 * smart-recommend result they came from.
 */
data class HLPHShowRecommendSpotInfo(
    val recommendSpot: HLPHRecommendSpotInfo,
    val recommendSpots: List<HLPHRecommendSpotInfo>,
    val smartRecommendResult: HLPHSmartRecommendPointResult?
)
