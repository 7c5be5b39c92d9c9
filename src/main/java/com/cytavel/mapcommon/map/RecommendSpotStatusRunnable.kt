/*
 * Runnable, posted 200 ms late by moveCamera2PosInternal, that marks the recommend spot status as
 * successfully fetched.
 */
package com.cytavel.mapcommon.map

import com.cytavel.recommend.recommend.HLIVehicleGeocode

class RecommendSpotStatusRunnable(private val fragment: PlatformMapFragment) : Runnable {
    override fun run() {
        fragment.recommendSpotStatus?.value =
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS
    }
}
