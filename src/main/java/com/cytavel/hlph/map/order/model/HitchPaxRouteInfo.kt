package com.cytavel.hlph.map.order.model

import com.cytavel.vehiclemap.component.route.IVehicleOverlay

/**
 * A passenger's walk to the pick-up point: its length (metres), time (seconds) and the overlay
 * that draws it.
 */
class HitchPaxRouteInfo {
    var totalDistance = 0f
    var totalTime = 0L
    var routeOverlay: IVehicleOverlay? = null
}
