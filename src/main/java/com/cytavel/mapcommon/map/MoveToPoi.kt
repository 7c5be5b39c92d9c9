/*
 * Pans the camera to a non-null POI's position if the map is ready.
 */
package com.cytavel.mapcommon.map

import com.cytavel.vehiclemap.component.poi.VehiclePoi

fun PlatformMapFragment.moveToPoi(poi: VehiclePoi?) {
    poi?.let {
        if (isMapReady) {
            getMap()?.moveTo(it.vehicleLatLng)
        }
    }
}
