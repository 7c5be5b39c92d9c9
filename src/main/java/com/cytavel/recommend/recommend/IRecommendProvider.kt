package com.cytavel.recommend.recommend

import com.amap.api.maps.model.LatLng
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.recommend.PoiInfo
import com.cytavel.recommend.component.HLRecommendSpotInfo

/**
 * Finds the recommended spots around a map point.
 */
interface IRecommendProvider {

    suspend fun getRecommendSpotAndArea(mapLatLng: LatLng?): Pair<HLSmartRecommendPointResult?, MutableList<HLRecommendSpotInfo>>?

    /**
     * What the user did last, sent with each query: 1 the location, 2 a POI.
     */
    interface RecommendSpotActionFeatureCallback {
        fun getFromType(): Int

        fun getPoiInfo(): PoiInfo?

        fun getUserActionFeature(): String

        fun getBizType(): Int?
    }
}
