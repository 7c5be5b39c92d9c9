/*
 * One candidate route: distance and duration as strings, a polyline, and steps.
 */
package com.cytavel.hitch.business.model.map

data class DriveRoutePath(
    var distance: String = "",
    var duration: String = "",
    var strategy: Int = 0,//规划策略
    var polylines: ArrayList<RouteLngLat> = arrayListOf(),
    var steps: ArrayList<RouteStep> = arrayListOf()
)
