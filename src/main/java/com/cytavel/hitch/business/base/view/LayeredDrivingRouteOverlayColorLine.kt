/*
 * Provides a color-line driving route overlay that applies a configurable z-index to every
 * polyline before the parent overlay adds it. This lets overlays be layered by depth.
 */
package com.cytavel.hitch.business.base.view

import android.content.Context

import com.amap.api.maps.AMap
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.cytavel.mapbundle.overlay.HitchDrivingRouteOverlay
import kotlin.math.min

class LayeredDrivingRouteOverlayColorLine(
    context: Context,
    amap: AMap,
    path: DrivePath,
    start: LatLonPoint,
    end: LatLonPoint,
    throughPointList: List<LatLonPoint>? = null
): HitchDrivingRouteOverlay(context, amap, path, start, end, throughPointList) {

    var zIndex: Float = 0f
        set(value) {
            // Never above 0. For example, 1.5f becomes 0f, while -2f is kept unchanged.
            field = min(value, 0f)
        }

    override fun addPolyLine(options: PolylineOptions?) {
        // Stamping happens before super so the added line carries the index. Null options reach
        // super untouched.
        options?.zIndex(zIndex)
        super.addPolyLine(options)
    }
}
