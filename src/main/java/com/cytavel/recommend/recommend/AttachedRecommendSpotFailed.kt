/*
 * Handles a failed attach to a recommended spot. If a POI item is given, it builds a
 * non-recommended spot from the POI and the reverse-geocoded address. If not, it takes the spot
 * from a reverse-geocode lookup. Either way it posts the spot, sets the status to load-failed and
 * reschedules checkRunnable on mainHandler: after 100 ms on the POI path, 150 ms otherwise.
 */
package com.cytavel.recommend.recommend

import android.text.TextUtils
import android.util.Log
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL

internal suspend fun HLRecommendSpotManagerGD.runAttachedRecommendSpotFailed(
    p0: HLPoiItem?,
    regeoAddress: HLReGeoAddress?,
    latLng: RecommendLatLng,
) {
    Log.d("HLRec", "----- GeoJob start -----")
    if (p0 != null) {
        vehicleRecommendSpot = RecommendPoi().apply {
            this.mapLat = latLng.lat
            this.mapLon = latLng.lng
            this.lat = latLng.lat
            this.lon = latLng.lng
            this.longAddr = regeoAddress?.formatAddress.orEmpty()
            this.shortAddr = regeoAddress?.formatAddress.orEmpty()
            this.adCode = regeoAddress?.adCode.orEmpty()
            this.cityCode = regeoAddress?.cityCode.orEmpty()
            // When cityName is null or empty, the district is used as the city name instead.
            this.cityName =
                if (TextUtils.isEmpty(regeoAddress?.cityName)) regeoAddress?.district.orEmpty() else regeoAddress?.cityName.orEmpty()
            this.recommend = false
            // This overrides the formatted address set above, so shortAddr shows the POI name
            // while longAddr keeps the full address.
            this.shortAddr = p0.name
            this.poiType = p0.type
        }
        postData(vehicleRecommendSpot as? IRecommendPoi)
        updateStatus(STATUS_RECOMMEND_LOAD_FAIL)
        // Removing before posting leaves at most one pending checkRunnable from this call.
        mainHandler.removeCallbacks(checkRunnable)
        mainHandler.postDelayed(
            checkRunnable,
            100
        )

        Log.d("HLRec", "----- GeoJob end -----")
        return
    }

    Log.d("HLRec", "hlPoiItem = null")
    // The supplied address is reused only when abBusinessAdsorb is set and the address exists;
    // otherwise getRegeoFromGD is queried. A result that is not a RecommendPoi becomes null.
    vehicleRecommendSpot = if (abBusinessAdsorb && regeoAddress != null) {
        getRegeoFromAddress(latLng, regeoAddress) as? RecommendPoi
    } else {
        getRegeoFromGD(latLng, "SelfRecommendAttachedFailNull") as? RecommendPoi
    }
    postData(vehicleRecommendSpot as? IRecommendPoi)
    updateStatus(STATUS_RECOMMEND_LOAD_FAIL)
    mainHandler.removeCallbacks(checkRunnable)
    mainHandler.postDelayed(checkRunnable, 150)
    Log.d("HLRec", "----- GeoJob end -----")
}
