package com.cytavel.recommend.recommend

import androidx.lifecycle.LifecycleOwner
import com.amap.api.maps.AMap
import com.cytavel.map.maps.HLMap

/**
 * The recommend layer on the own map (HLMap): the same spots, attach and reverse geocode as on the
 * AMap it wraps.
 */
class HLRecommendSpotManagerHL(
    lifecycleOwner: LifecycleOwner,
    hlMap: HLMap,
    mapBusiness: Int = -1
) : HLRecommendSpotManagerGD(lifecycleOwner, hlMap.map as AMap, mapBusiness)
