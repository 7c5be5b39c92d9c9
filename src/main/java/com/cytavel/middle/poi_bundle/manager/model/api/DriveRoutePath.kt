/*
 * One driving path: distance and duration as strings, a strategy code, the polyline points and the
 * steps.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import java.util.ArrayList

data class DriveRoutePath(
    var distance: String = "",
    var duration: String = "",
    var strategy: Int = 0,
    var polylines: ArrayList<RouteLngLat> = ArrayList(),
    var steps: ArrayList<RouteStep> = ArrayList()
)
