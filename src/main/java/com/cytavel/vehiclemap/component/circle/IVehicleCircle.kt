package com.cytavel.vehiclemap.component.circle

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * A circle drawn on the map: its center and radius can be moved, and a point tested against it.
 */
interface IVehicleCircle {
    fun setCenter(latLng: VehicleLatLng)

    fun setRadius(radius: Double)

    /** The radius in whole meters. */
    fun setRadius(radius: Int) = setRadius(radius.toDouble())

    fun contains(latLng: VehicleLatLng): Boolean
}
