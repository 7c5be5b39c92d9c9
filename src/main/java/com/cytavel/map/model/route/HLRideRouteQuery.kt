/*
 * Specializes HLBaseRouteQuery for rides by overriding routeQueryType to start as the GD ride
 * constant below.
 */
package com.cytavel.map.model.route

class HLRideRouteQuery : HLBaseRouteQuery() {
    override var routeQueryType: String = RIDE_ROUTE_QUERY_TYPE_GD

    companion object {
        const val RIDE_ROUTE_QUERY_TYPE_GD = "ride_route_query_type_gd"
        const val RIDE_ROUTE_QUERY_TYPE_HELLO = "ride_route_query_type_hello"
    }
}
