package com.cytavel.map.sctx.model.route

/**
 * Describes one route step: distance, duration, nullable road name, status and polyline string.
 */
data class HLRouteStep(
    var distance: Float = 0f,
    var duration: Float = 0f,
    var road: String? = "",
    var status: Int = 0,
    var polyline: String = ""
)
