/*
 * Acts as a timeout job that does nothing unless the status is loading. It fetches a
 * reverse-geocoded spot, sets the status to load-failed and publishes the spot through
 * recommendSpotLiveData.
 */
package com.cytavel.recommend.recommend

import android.util.Log
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING
import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL

internal suspend fun HLRecommendSpotManagerGD.runExRunnableGeoJob(
    latLng: RecommendLatLng
) {
    Log.d("HLRec", "GeoJob(exRunnable) start")
    Log.d("HLRec", "preStatus = ${getCurrentStatus()}")
    if (getCurrentStatus() == STATUS_RECOMMEND_LOADING) {
        val geRegeoAddress = getRegeoFromGD(latLng, "HLRecommendTimeout")
        // The lookup suspends, so the status is checked again. If another job finished meanwhile,
        // its result is kept and this one is dropped.
        if (getCurrentStatus() != STATUS_RECOMMEND_LOADING) {
            return
        }
        updateStatus(STATUS_RECOMMEND_LOAD_FAIL)
        vehicleRecommendSpot = geRegeoAddress as RecommendPoi?
        recommendSpotLiveData.postValue(vehicleRecommendSpot)
        Log.d("HLRec", "GeoJob(exRunnable) end")
    }
}
