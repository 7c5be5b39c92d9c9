/*
 * Sends a walking route query between the two points to AMap's RouteSearch and handles the
 * asynchronous reply. startSearch only builds and sends the query. onRouteResult later draws the
 * first path through routeOperate and reports its distance and duration to listener, or reports
 * failure. Both inherited members are used with safe calls, so a missing one is skipped.
 */
package com.cytavel.mapbundle.routesearch.impl.walk

import com.amap.api.services.core.AMapException
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.SearchResult
import com.cytavel.mapbundle.routesearch.inter.AbsRouteSearch
import com.cytavel.mapbundle.routesearch.utils.toLatLonPoint

/**
 * @description 步行算路
 */
class WalkRouteSearch(
    routeSearch: RouteSearch, startPoint: RouteSearchPoint, endPoint: RouteSearchPoint
) : AbsRouteSearch<WalkRouteResult>(routeSearch, startPoint, endPoint) {
    /** 开始查询 */
    override fun startSearch() {
        // EXTENSIONS_ALL requests the full route details, not just the base information.
        val query = RouteSearch.WalkRouteQuery(RouteSearch.FromAndTo(startPoint.toLatLonPoint(), endPoint.toLatLonPoint())).apply {
            this.extensions = RouteSearch.EXTENSIONS_ALL
        }
        // Does not wait; the reply arrives in onRouteResult.
        routeSearch.calculateWalkRouteAsyn(query)
    }

    /** 返回查询结果 */
    override fun onRouteResult(result: WalkRouteResult?, errorCode: Int) {
        // onSearchFailed covers both a failed request and a successful one with no usable path.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // The check also handles a null paths list; paths[0] below needs at least one path.
            if (result != null && result.paths?.isNotEmpty() == true) {
                val walkPath = result.paths[0]
                // The route is drawn first, so it is on the map by the time onSearchResult is
                // called.
                routeOperate?.drawRoute(result)
                listener?.onSearchResult(SearchResult().apply {
                    // For example, 800f meters and 600 seconds give a durationMin of 10.
                    distance = walkPath.distance
                    duration = walkPath.duration
                }, routeOperate)
            } else {
                listener?.onSearchFailed()
            }
        } else {
            listener?.onSearchFailed()
        }
    }
}
