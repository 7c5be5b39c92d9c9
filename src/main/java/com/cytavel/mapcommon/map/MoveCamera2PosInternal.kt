/*
 * Selects a tapped vehicle POI, keeps the recommend-spot LiveData in step with it and pans the map
 * camera there. A newly selected POI resets the recommend state and is marked as map-moving. It
 * then either succeeds at once or is handed to the geocoder. An POI that is already selected is
 * sent to the geocoder again, and its success status is posted later. Both paths end with
 * finishMove and setFlag(true).
 */
package com.cytavel.mapcommon.map

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.PoiUtils
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.MapUtils

internal fun PlatformMapFragment.moveCamera2PosInternal(
    poi: VehiclePoi,
    oldPoi: VehiclePoi,
) {
    if (poi != this.getSelectedPoi()) {
        resetRecommendState(recommendSpotStatus = true)
        selectPoi(poi)
        PoiUtils.toRecommendPoi(poi)?.let {
            recommendSpotStatus?.value =
                HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING
            val center = mapDelegate?.center
            // Distance is measured from the map centre to oldPoi, not poi. With no centre it is
            // Float.MAX_VALUE, so the geocoder branch is always taken.
            val distance = if (center == null) {
                Float.MAX_VALUE
            } else {
                MapUtils.calculateDistance(
                    center,
                    VehicleLatLng(oldPoi.lat, oldPoi.lon)
                )
            }
            // Camera is already on the spot: report success without waiting for geocoding
            if (distance <= 1.0f) {
                recommendPoi?.value = it
                recommendSpotStatus?.value =
                    HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS
            } else {
                getGeocode()?.setRecommendPoi(it)
                recommendPoi?.value = it
            }
        }
        getMap()?.moveTo(poi.vehicleLatLng)
    } else {
        PoiUtils.toRecommendPoi(poi)?.let {
            getGeocode()?.setRecommendPoi(it)
            recommendPoi?.value = it
            // Handler.createAsync exists only from API 28, so on older devices this branch never
            // posts a success status.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler.createAsync(Looper.getMainLooper()).postDelayed(
                    RecommendSpotStatusRunnable(this@moveCamera2PosInternal),
                    200
                )
            }
        }
        getMap()?.moveTo(poi.vehicleLatLng)
    }
    this.finishMove()
    setFlag(true)
}
