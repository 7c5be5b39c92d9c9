package com.cytavel.vehiclemap.component.sctx.mode

/**
 * The waypoint the car has just reached.
 */
class HLArrivedNaviWaypoint {
    var poiName: String? = null

    var poiId: String? = null

    var lat: Double = 0.0

    var lon: Double = 0.0

    var index: Int = 0
}
