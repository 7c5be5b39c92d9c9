/*
 * Specializes HLBaseRouteQuery for walking; routeQueryType is overridden to start as the GD walk
 * constant below.
 */
package com.cytavel.map.model.route

class HLWalkRouteQuery : HLBaseRouteQuery() {
    override var routeQueryType = WALK_ROUTE_QUERY_TYPE_GD

    companion object {
        const val WALK_ROUTE_QUERY_TYPE_GD = "walk_route_query_type_gd"
        const val WALK_ROUTE_QUERY_TYPE_HELLO = "walk_route_query_type_hello"
    }
}
