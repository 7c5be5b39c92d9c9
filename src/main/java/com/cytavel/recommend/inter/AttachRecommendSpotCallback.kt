package com.cytavel.recommend.inter

import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.recommend.component.HLRecommendSpotInfo
import com.cytavel.recommend.config.RecommendAvailable

/**
 * Told whether the map centre attached to a recommended spot; on failure with the address there
 * (if any) and why no spot was available.
 */
interface AttachRecommendSpotCallback {
    fun attachedRecommendSpot(spotInfo: HLRecommendSpotInfo?)

    fun attachedRecommendSpotFailed(address: HLReGeoAddress?, recommendAvailable: RecommendAvailable)
}
