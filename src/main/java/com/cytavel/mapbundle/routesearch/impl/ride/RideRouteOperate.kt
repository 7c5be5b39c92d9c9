/*
 * Draws the first cycling path of a route result on the map as an overlay, styled from the
 * optional style params and the endpoints' icons, and removes it later. drawRoute builds a new
 * overlay on each call and keeps it in routeOverlay, which clearRoute reads. drawRoute reads
 * paths[0], so the result needs at least one path; RideRouteSearch calls it only after checking
 * for that.
 */
package com.cytavel.mapbundle.routesearch.impl.ride

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.route.RideRouteResult
import com.cytavel.mapbundle.overlay.RideRouteOverlay
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.RouteStyleParams
import com.cytavel.mapbundle.routesearch.inter.IRouteOperate
import com.cytavel.mapbundle.routesearch.utils.toLatLonPoint

/**
 * @description 骑行算路相关的方法
 */
class RideRouteOperate(
    val context: Context,
    val aMap: AMap,
    val startPoint: RouteSearchPoint,
    val endPoint: RouteSearchPoint,
    var routeStyleParams: RouteStyleParams? = null
) : IRouteOperate<RideRouteResult> {
    /** 骑行路线 */
    private var routeOverlay: RideRouteOverlay? = null
    /** 绘制骑行路线 */
    override fun drawRoute(result: RideRouteResult) {
        // 添加路线
        routeOverlay = RideRouteOverlay(
            context, aMap, result.paths[0], startPoint.toLatLonPoint(), endPoint.toLatLonPoint()
        )
        routeOverlay?.apply {
            // The style is set before drawing so the overlay uses it; when routeStyleParams is
            // null, no style is set on the overlay.
            routeStyleParams?.let { routeStyleParams: RouteStyleParams ->
                setRouteStyleParams(
                    routeStyleParams
                )
            }
            // Only positive resource ids are passed on; the default -1 from RouteSearchPoint
            // leaves the start marker unset.
            if (startPoint.iconRes > 0) {
                setStartResId(startPoint.iconRes)
            }
            if (endPoint.iconRes > 0) {
                setEndResId(endPoint.iconRes)
            }
            // All the setters above must run before this call to affect what is drawn; zoomToSpan
            // comes after, once the route exists.
            drawRoute()
            zoomToSpan()
        }
    }

    /** 清除路线 */
    override fun clearRoute() {
        // The safe call makes this do nothing if drawRoute has not run yet.
        routeOverlay?.removeFromMap()
    }
}
