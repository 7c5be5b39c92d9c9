/*
 * Holds one route: total distance and duration, identifying strings, its list of steps, and
 * traffic-light points, which may be null.
 */
package com.cytavel.map.sctx.model.route

data class HLDriveRoutePath(
    var distance: Float = 0f,
    var duration: Long = 0,
    var strategy: String = "",
    var routeId: String = "",
    var isNewRoute: Boolean = false,
    var routeSource: String = "",
    var steps: ArrayList<HLRouteStep> = ArrayList(),
    var trafficLightPoints: ArrayList<HLTrafficPoint>? = null
)
