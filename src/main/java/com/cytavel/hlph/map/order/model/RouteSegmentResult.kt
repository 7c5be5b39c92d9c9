package com.cytavel.hlph.map.order.model

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/** One leg between two stops of the driver's route; the last stop has no [to] and no cost. */
data class RouteSegmentResult(
    val from: VehicleLatLng,
    val to: VehicleLatLng?,
    val distance: Float,
    val duration: Long
)
