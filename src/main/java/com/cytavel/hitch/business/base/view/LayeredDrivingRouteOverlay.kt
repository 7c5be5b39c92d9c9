/*
 * Provides a driving route overlay that stamps every polyline it adds with a configurable z-index
 * before handing it to the parent overlay. This lets several route overlays stack at chosen
 * depths.
 */
package com.cytavel.hitch.business.base.view

import android.content.Context

import com.amap.api.maps.AMap
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.cytavel.mapbundle.overlay.DrivingRouteOverlay
import kotlin.math.min

class LayeredDrivingRouteOverlay(
    context: Context,
    amap: AMap,
    path: DrivePath,
    start: LatLonPoint,
    end: LatLonPoint,
    throughPointList: List<LatLonPoint>? = null
): DrivingRouteOverlay(context, amap, path, start, end, throughPointList) {

    var zIndex: Float = 0f
        set(value) {
            // Clamped to at most 0. For example, setting 2f stores 0f, while -3f stays -3f.
            field = min(value, 0f)
        }

    override fun addPolyLine(options: PolylineOptions?) {
        // The index must be set before super adds the line. Null options skip it and pass through
        // as null.
        options?.zIndex(zIndex)
        super.addPolyLine(options)
    }
}
