/*
 * Pans to a non-null POI if the map is ready, then always calls mapFragment's stopFollowing.
 */
package com.cytavel.mapcommon.map

import com.cytavel.vehiclemap.component.poi.VehiclePoi

fun PlatformMapFragment.moveToPoiAndStop(poi: VehiclePoi?) {
    poi?.let {
        if (isMapReady) {
            getMap()?.moveTo(it.vehicleLatLng)
        }
    }
    mapFragment?.stopFollowing()
}
