/*
 * A mutable set of route-drawing options: the endpoints, route text, city display and map padding,
 * all unset by default.
 */
package com.cytavel.maphitch.model

import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi

class HitchRouteOption {
    var showCity = false
    var start: VehiclePoi? = null
    var end: VehiclePoi? = null
    var routeInfo = ""
    var mapPadding: IVehicleMap.Padding? = null
}
