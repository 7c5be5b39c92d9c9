/*
 * Holds route request input: origin points, an optional destination and waypoints, and integer
 * options defaulting to 2, 1 and 0.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

data class RouteArg0(
    var origin: ArrayList<HLLatLonPoint> = arrayListOf(),
    var destination: HLLatLonPoint? = null,
    var pathType: Int = 2,
    var extensions: Int = 1,
    var wayPoints: List<HLLatLonPoint>? = null,
    var drawTmc: Int = 0
)
