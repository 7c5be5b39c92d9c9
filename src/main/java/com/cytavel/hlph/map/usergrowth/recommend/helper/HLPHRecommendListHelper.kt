package com.cytavel.hlph.map.usergrowth.recommend.helper

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.LatLng
import com.cytavel.hlph.map.usergrowth.recommend.HLPHRecommendProvider
import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHShowRecommendSpotInfo
import kotlinx.coroutines.launch

/**
 * Asks for the recommended spots near a point for an address list, in the list's scene
 * (the provider's map business), while the fragment lives.
 */
class HLPHRecommendListHelper(
    private val fragment: Fragment,
    private val recommendScene: Int
) {

    /**
     * Answers null when the city was changed (the spots near the user do not belong to another
     * city), when there is no point, or when no spot is found; otherwise the nearest spot.
     */
    fun requestNearbyRecommend(
        context: Context,
        latLng: LatLng?,
        hasChangedCity: Boolean,
        callBack: (recommendSpotInfo: HLPHShowRecommendSpotInfo?) -> Unit
    ) {
        if (hasChangedCity || latLng == null) {
            callBack(null)
            return
        }
        val provider = HLPHRecommendProvider(context.applicationContext as Application, mapBusiness = recommendScene)
        fragment.lifecycleScope.launch {
            val result = provider.getRecommendSpotAndArea(latLng)
            val spots = result?.second.orEmpty()
            callBack(spots.minByOrNull { it.distance }?.let { HLPHShowRecommendSpotInfo(it, spots, result?.first) })
        }
    }
}
