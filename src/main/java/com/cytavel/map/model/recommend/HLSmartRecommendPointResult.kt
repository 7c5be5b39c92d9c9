/*
 * Carries the outcome of a smart recommend-point query: recommended points, the main and other AOI
 * infos, error details and the query that produced it.
 */
package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLBSErrorInfo

class HLSmartRecommendPointResult {
    var recommendPoints: List<SmartRecommendPoint> = mutableListOf()
    var otherAoiInfos: ArrayList<AoiInfo> = arrayListOf()
    var infoCode: Int? = null
    var errorInfo: HLLBSErrorInfo? = null
    var aoiInfo: AoiInfo? = null
    var recommendQuery: HLSmartRecommendPointQuery? = null
    var source: String = ""
    var sorbReplaceType:Int ?= null
    /**
     * Only sorbType starts at 1; the other sorb fields start null.
     */
    var sorbType :Int? = 1
    var sorbDisThreshold: Int ?= null
    var resultType: Int? = null
}
