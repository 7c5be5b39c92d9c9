/*
 * Runs the reverse-geocode job after a recommended spot was attached. It sets the status to
 * loading, builds vehicleRecommendSpot and publishes it. With an attached spot, the result comes
 * from getVehicleRecommendSpotRegeo, or from getRegeoFromGD marked as recommended with the
 * attached title. Without one, a plain lookup is posted straight to recommendSpotLiveData and the
 * status becomes load-success. isMapCameraMove and useSelfManager decide whether success is
 * finalized.
 */
package com.cytavel.recommend.recommend

import android.util.Log
import com.cytavel.recommend.component.HLRecommendSpotInfo
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS
import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING
import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS

internal suspend fun HLRecommendSpotManagerGD.runInitRecommendSpotAttached(
    attached: HLRecommendSpotInfo?,
    latLng: RecommendLatLng,
) {
    Log.d("HLRec", "----- GeoJob start -----")
    // Loading is set first so the timeout job in runExRunnableGeoJob, which acts only while
    // loading, still treats this job as running.
    updateStatus(STATUS_RECOMMEND_LOADING)
    if (attached != null) {
        Log.d("HLRec", "isRegeoAfterAttach = ${abBusinessAdsorb}")
        if (abBusinessAdsorb) {
            vehicleRecommendSpot = getVehicleRecommendSpotRegeo(latLng, attached)
        } else {
            val geRegeoAddress = getRegeoFromGD(latLng, "SelfRecommendAttachedNotNull") as? RecommendPoi
            // A null lookup result skips this block and leaves vehicleRecommendSpot null.
            geRegeoAddress?.apply {
                this.recommend = true
                this.shortAddr = attached.title
            }
            vehicleRecommendSpot = geRegeoAddress
        }
    } else {
        Log.d("HLRec", "p0 = null")
        vehicleRecommendSpot = getRegeoFromGD(latLng, "SelfRecommendAttachedNull") as? RecommendPoi
        // This path posts to the LiveData directly rather than through postData.
        recommendSpotLiveData.postValue(vehicleRecommendSpot)
        reportUbt(vehicleRecommendSpot)
        updateStatus(STATUS_RECOMMEND_LOAD_SUCCESS)
        mainHandler.removeCallbacks(checkRunnable)
        mainHandler.postDelayed(
            checkRunnable,
            180
        )
        Log.d("HLRec", "----- GeoJob end -----")
        return
    }
    Log.d("HLRec", "isMapCameraMove = ${isMapCameraMove}")
    // While the camera moves and the self manager is off, the spot is posted, the status stays
    // loading and checkRunnable runs again after 180 ms. Otherwise the status moves to
    // load-success, then get-success, and any pending checkRunnable is cancelled.
    if (isMapCameraMove && !useSelfManager) {
        reportUbt(vehicleRecommendSpot)
        postData(vehicleRecommendSpot as? IRecommendPoi)
        mainHandler.removeCallbacks(checkRunnable)
        mainHandler.postDelayed(
            checkRunnable,
            180
        )
    } else {
        postData(vehicleRecommendSpot as? IRecommendPoi)
        reportUbt(vehicleRecommendSpot)
        updateStatus(STATUS_RECOMMEND_LOAD_SUCCESS)
        updateStatus(STATUS_RECOMMEND_GET_SUCCESS)
        mainHandler.removeCallbacks(checkRunnable)
    }
    Log.d("HLRec", "----- GeoJob end -----")
}
