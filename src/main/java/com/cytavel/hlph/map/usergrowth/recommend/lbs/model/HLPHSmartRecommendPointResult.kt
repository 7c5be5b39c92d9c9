package com.cytavel.hlph.map.usergrowth.recommend.lbs.model

import com.cytavel.map.model.base.HLLBSErrorInfo

/**
 * The points a smart recommend query found, nearest first as the service orders them, and how the
 * service matched them (resultType).
 */
class HLPHSmartRecommendPointResult {
    var recommendPoints: List<HLPHSmartRecommendPoint> = emptyList()
    var resultType: Int? = null
    var errorInfo: HLLBSErrorInfo? = null
    var query: HLPHSmartRecommendPointQuery? = null
}
