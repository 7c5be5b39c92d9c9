/*
 * Route search inputs; start and end default to new HLLatLonPoint objects, not null, yet both
 * still accept null.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

data class HLUbtRouteSearchParams(
    var searchType: String = "",
    var routeType: String = "",
    var startPoint: HLLatLonPoint? = HLLatLonPoint(),
    var endPoint: HLLatLonPoint? = HLLatLonPoint(),
    var passedPoints: List<HLLatLonPoint> = ArrayList()
)
