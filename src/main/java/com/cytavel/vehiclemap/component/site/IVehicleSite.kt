/*
 * Contract for one map site marker: visibility, removal and position.
 */
package com.cytavel.vehiclemap.component.site

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

interface IVehicleSite {
    suspend fun setVisible(visible: Boolean)

    fun clear()

    fun setLatLng(latLng: VehicleLatLng?)
}
