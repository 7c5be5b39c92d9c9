package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLBSErrorInfo

class HLRecommendPointResult {
    var recommendPoints: List<RecommendPoint> = mutableListOf()
    var errorInfo: HLLBSErrorInfo? = null
    var recommendQuery: HLRecommendPointQuery? = null
}
