package com.cytavel.hlph.map.order.model

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.route.IVehicleOverlay

/**
 * Distances (metres) and times (seconds) of a driver's route: the whole route, the passenger's
 * part, the legs before and after it, and the point where the passenger's distance bubble sits;
 * whether the route began at the driver's location or start, and the drawn route overlay.
 */
class HitchDriverRouteInfo {
    var totalDistance = 0f
    var totalTime = 0L
    var paxDistance = 0f
    var paxTime = 0L
    var driverStartDistance = 0f
    var driverStartTime = 0L
    var driverEndDistance = 0f
    var driverEndTime = 0L
    var paxMiddlePoint: VehicleLatLng? = null
    var hasDriverLoc = false
    var hasDriverStart = false
    var routeOverlay: IVehicleOverlay? = null
}
