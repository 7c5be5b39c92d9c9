/*
 * Carries the inputs of one drive route request as mutable fields with defaults, so a caller sets
 * only what it needs.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

class HLDriveRouteQuery {
    var drawTmc: Boolean = false
    /**
     * Start and end points default to null, so any reader must check them before use.
     */
    var fromPoint: HLLatLonPoint? = null
    var toPoint: HLLatLonPoint? = null
    var appKey: String = ""
    var secretKey: String = ""
    /**
     * Starts as the GD constant below; the HELLO constant is the other value defined here.
     */
    var routeQueryType: String = DRIVE_ROUTE_QUERY_TYPE_GD
    var passedPoints: List<HLLatLonPoint> = ArrayList()
    var mode: Int = 10
    var plateProvince: String = ""
    var plateNumber: String = ""
    var startPoiId: String = ""
    var startPoiType: String = ""
    var endPoiId: String = ""
    var endPoiType: String = ""
    var driveRouteId: String = ""

    companion object {
        const val DRIVE_ROUTE_QUERY_TYPE_GD = "drive_route_query_type_gd"
        const val DRIVE_ROUTE_QUERY_TYPE_HELLO = "drive_route_query_type_hello"
    }
}
