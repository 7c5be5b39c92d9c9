/*
 * One driving-route result: optional origin and destination points plus candidate paths.
 */
package com.cytavel.hitch.business.model.map

data class DriveRouteData(
    var originLoc: RouteLngLat? = null,
    var destLoc: RouteLngLat? = null,
    var paths: ArrayList<DriveRoutePath> = arrayListOf()
)
