/*
 * Asks AMap's RouteSearch for a cycling route between the two points and handles the asynchronous
 * reply. startSearch builds and sends the query. The answer arrives in onRouteResult, which draws
 * the first path through routeOperate and passes its distance and duration to listener, or reports
 * failure. routeOperate and listener are inherited and called with safe calls, so a null one is
 * skipped.
 */
package com.cytavel.mapbundle.routesearch.impl.ride

import com.amap.api.services.core.AMapException
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.SearchResult
import com.cytavel.mapbundle.routesearch.inter.AbsRouteSearch
import com.cytavel.mapbundle.routesearch.utils.toLatLonPoint

/**
 * @description 骑行算路
 */
class RideRouteSearch(
    routeSearch: RouteSearch, startPoint: RouteSearchPoint, endPoint: RouteSearchPoint
) : AbsRouteSearch<RideRouteResult>(routeSearch, startPoint, endPoint) {
    /** 开始查询 */
    override fun startSearch() {
        // EXTENSIONS_ALL asks for the full route details instead of only the base information.
        val query = RouteSearch.RideRouteQuery(RouteSearch.FromAndTo(startPoint.toLatLonPoint(), endPoint.toLatLonPoint())).apply {
            this.extensions = RouteSearch.EXTENSIONS_ALL
        }
        // Returns at once; the result comes back later through onRouteResult.
        routeSearch.calculateRideRouteAsyn(query)
    }

    /** 返回查询结果 */
    override fun onRouteResult(result: RideRouteResult?, errorCode: Int) {
        // A non-success code, a null result or an empty path list all end in onSearchFailed.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // The null-safe check also covers a null paths list, which paths[0] below relies on.
            if (result != null && result.paths?.isNotEmpty() == true) {
                val ridePath = result.paths[0]
                // Drawing happens before listener is told, so the route is already on the map when
                // onSearchResult runs.
                routeOperate?.drawRoute(result)
                listener?.onSearchResult(SearchResult().apply {
                    // For example, 1500f meters and 330 seconds give a durationMin of 6.
                    distance = ridePath.distance
                    duration = ridePath.duration
                }, routeOperate)
            } else {
                listener?.onSearchFailed()
            }
        } else {
            listener?.onSearchFailed()
        }
    }
}
