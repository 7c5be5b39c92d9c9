/*
 * Holds one driving route: its id, totals, strategy, polyline points and each step's duration and
 * distance.
 */
package com.cytavel.maphitch

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

data class HitchDrivePath(
    val routeId: String?,
    val duration: Long?,
    val distance: Float?,
    val strategy: String?,
    val polylines: List<VehicleLatLng>,
    val steps: List<Step>
) {

    data class Step(val duration: Long?, val distance: Float?)
}
