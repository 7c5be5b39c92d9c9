package com.cytavel.hlph.map.order.driver

import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * Taps on a passenger waypoint sticker of the driver order map: its delete icon was tapped.
 */
interface WaypointClickListener {
    fun onDeleteClick(type: Int, index: Int, poi: VehiclePoi)
}
