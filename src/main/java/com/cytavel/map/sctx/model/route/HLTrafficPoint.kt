package com.cytavel.map.sctx.model.route

/**
 * A traffic light's position on the driver's route path, as the server sends it.
 */
data class HLTrafficPoint(
    var lat: Double = 0.0,
    var lng: Double = 0.0
)
