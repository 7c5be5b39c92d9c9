/*
 * Request body for looking up a planned route by its id; the query type defaults to the hello
 * constant, and the gd constant is the other supported value.
 */
package com.cytavel.map.model.route

/**
 * 根据路径规划id 查询路径规划的请求body
 */
class HLDriveRouteByIdQuery: HLBaseRouteQuery(){
    var driveRouteId = ""
    override var routeQueryType = DRIVE_ROUTE_QUERY_TYPE_HELLO
    //支持的路径规划
    companion object{
        const val DRIVE_ROUTE_QUERY_TYPE_HELLO = "drive_route_query_type_hello"
        const val DRIVE_ROUTE_QUERY_TYPE_GD = "drive_route_query_type_gd"
    }
}
