/*
 * Mutable values for distance, duration, driver position, its update time and a route id,
 * defaulting to zero or empty.
 */
package com.cytavel.map.sctx.model.base

class HLSCTXETAModel {
    var distance: Float = 0f
    var duration: Long = 0
    var driverLat = 0.0
    var driverLng = 0.0
    var driverPosUpdateTime = 0L
    var routeId = ""
    constructor()
}
