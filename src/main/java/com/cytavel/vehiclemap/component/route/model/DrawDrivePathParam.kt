package com.cytavel.vehiclemap.component.route.model

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.route.VehicleRouteOptions

/**
 * How a queried drive route is drawn: its line options, whether the shortest of the returned
 * routes is taken, whether traffic is drawn, and the part between highLightStart and highLightEnd
 * that is picked out (the rest of the route then takes backgroundTexture, a drawable id, 0 for
 * none).
 */
class DrawDrivePathParam {
    var options: VehicleRouteOptions? = null

    var chooseShortestRoute: Boolean = false

    var drawTmc: Boolean = false

    var highLightStart: VehicleLatLng? = null

    var highLightEnd: VehicleLatLng? = null

    var highLightStartWaypointIdx: Int = -1

    var highLightEndWaypointIdx: Int = -1

    var backgroundTexture: Int = 0
}
