/*
 * Interface for a drawn overlay: draw it from options, read its points, distance and duration,
 * toggle TMC, update options, and clear it.
 */
package com.cytavel.vehiclemap.component.route

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

interface IVehicleOverlay {
    suspend fun draw(options: VehicleRouteOptions)

    fun getPoints(flag: Boolean = false): List<VehicleLatLng>?

    fun getDistance(): Float
    
    fun getDistanceAndDuration(): Pair<Float, Long>
    
    fun enableTMC(flag: Boolean = true)
    
    fun updateOptions(options: VehicleRouteOptions)

    fun clear()

    /**
     * Unless an implementation overrides it, clear5 only forwards to clear.
     */
    fun clear5() = clear()
}
