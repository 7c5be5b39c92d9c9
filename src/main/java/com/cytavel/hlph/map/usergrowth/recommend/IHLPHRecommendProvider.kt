package com.cytavel.hlph.map.usergrowth.recommend

import com.amap.api.maps.model.LatLng
import com.cytavel.hlph.map.usergrowth.recommend.lbs.model.HLPHPoiInfo
import com.cytavel.hlph.map.usergrowth.recommend.lbs.model.HLPHSmartRecommendPointResult
import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHRecommendSpotInfo

/**
 * Finds the recommended spots around a map point.
 */
interface IHLPHRecommendProvider {

    suspend fun getRecommendSpotAndArea(latLng: LatLng?): Pair<HLPHSmartRecommendPointResult?, List<HLPHRecommendSpotInfo>>?

    /**
     * What the user did last, sent with each query: 1 the location, 2 a POI.
     */
    interface RecommendSpotActionFeatureCallback {
        fun getFromType(): Int

        fun getPoiInfo(): HLPHPoiInfo

        fun getUserActionFeature(): String

        fun getBizType(): Int?
    }
}
