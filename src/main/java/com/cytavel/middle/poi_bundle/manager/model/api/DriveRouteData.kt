/*
 * Holds the route result: the origin and destination points plus the candidate paths, which
 * default to an empty list.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import java.util.ArrayList

data class DriveRouteData(
    var originLoc: RouteLngLat? = null,
    var destLoc: RouteLngLat? = null,
    var paths: ArrayList<DriveRoutePath> = ArrayList()
)
