package com.cytavel.vehiclemap.component.lbs

/**
 * A point on the screen, in pixels.
 */
class VehiclePoint {
    var x: Int = 0
    var y: Int = 0
}
