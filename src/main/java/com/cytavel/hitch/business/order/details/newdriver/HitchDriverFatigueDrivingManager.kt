package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.map.navigator.model.HLNaviEtaInfo

/**
 * The latest navigation progress of the driver's in-app navigation, for the fatigue-driving check;
 * null while no navigation runs.
 */
object HitchDriverFatigueDrivingManager {
    @Volatile
    var naviProgress: HLNaviEtaInfo? = null
        private set

    fun onNavigateNextPathProgress(progress: HLNaviEtaInfo?) {
        naviProgress = progress
    }
}
