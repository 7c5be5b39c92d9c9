/*
 * Converts a coordinate to an AMap LatLng and passes it to hlManager.a when isUsingHlSdk is true,
 * otherwise to spotManager.requestRecommendSport. A null coordinate does nothing.
 */
package com.cytavel.vehiclemap.component.recommend

import com.amap.api.maps.model.LatLng
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

private suspend fun VRecommendSpotManager.requestRecommendSpotsAction(latLng: VehicleLatLng?) {
    latLng?.run {
        if (isUsingHlSdk) {
            val fLatLng = LatLng(this.lat, this.lng)
            hlManager.a(fLatLng)
        } else {
            spotManager.requestRecommendSport(LatLng(this.lat, this.lng))
        }
    }
}
