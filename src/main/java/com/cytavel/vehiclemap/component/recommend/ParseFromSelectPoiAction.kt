/*
 * Handles a selected POI by logging, reporting a reverse-geocode trigger, and posting stat 4 with
 * a coordinate. It then copies the recommended spot's location and title into the POI and posts
 * stat 5 with the updated POI. The recommended spot's location takes precedence over the POI's,
 * and when recommendInfo is null, selectPoi must be non-null or the !! throws.
 */
package com.cytavel.vehiclemap.component.recommend

import android.util.Log
import com.amap.pickupspot.RecommendSpotInfo
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.ubt.MapUbt

private suspend fun VRecommendSpotManager.parseFromSelectPoiAction(recommendInfo: RecommendSpotInfo?, selectPoi: VehiclePoi?) {
    Log.d("VRecommendSpotManager", "postAttachRecommendSpotStat handleFromSelectPoi")
    MapUbt.triggerExposeMapUbt("selectPoi_request_rgc")
    var latLng = VehicleLatLng()
    // latLng is fixed before selectPoi is changed, so both stat posts carry the same coordinate.
    latLng = recommendInfo?.run { VehicleLatLng(this.location.latitude, this.location.longitude) }
        ?: VehicleLatLng(selectPoi!!.lat, selectPoi.lon, selectPoi.poiId)
    postAttachStatStatic(isTouchModeOf, 4, latLng, null)
    recommendInfo?.run {
        selectPoi?.lat = this.location.latitude
        selectPoi?.lon = this.location.longitude
        // Without a title, the POI keeps its address fields but still takes the spot's location.
        if (this.title != null) {
            selectPoi?.originalShortAddr = this.title
            selectPoi?.shortAddr = this.title
            selectPoi?.longAddr = this.title
        }
    }
    postAttachStatStatic(isTouchModeOf, 5, latLng, selectPoi)
}
