/*
 * Route arguments with several origins, one destination and optional waypoints, where pathType
 * defaults to 2.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import java.util.ArrayList

data class RouteArg0(
    var origin: ArrayList<RouteLngLat> = arrayListOf(),
    var destination: RouteLngLat? = null,
    var pathType: Int = 2,
    var wayPoints: List<RouteLngLat>? = null
)
