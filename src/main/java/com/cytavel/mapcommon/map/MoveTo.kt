/*
 * Pans the camera to a non-null coordinate if the map is ready.
 */
package com.cytavel.mapcommon.map

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

fun PlatformMapFragment.moveTo(latLng: VehicleLatLng?) {
    latLng?.let {
        if (isMapReady) {
            getMap()?.moveTo(it)
        }
    }
}
