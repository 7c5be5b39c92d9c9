/*
 * Suspends to reverse-geocode a VehicleLatLng into a VehiclePoi; mapName is optional.
 */
package com.cytavel.vehiclemap.component.poi

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

interface IVGeocodeSearch {

    suspend fun regeocodeQuery(location: VehicleLatLng, mapName: String? = null): VehiclePoi

}
