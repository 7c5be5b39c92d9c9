/*
 * Draws a walking route from an AMap route-search WalkPath as one textured polyline, joining the
 * points of every step in order. Both draw and updateOptions remove the previous line and add one
 * rebuilt from walkPath with the width, z order and texture from the options. getPoints flattens
 * the same step points into VehicleLatLng values. getDistanceAndDuration reads both values from
 * walkPath and gives zero for each when walkPath is null.
 */
package com.cytavel.vehiclemap.component.route

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.route.WalkPath
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import java.util.LinkedList

/**
 * This overlay has no removed flag, so updateOptions still adds a polyline after clear.
 */
class VehicleWalkOverlayGD(
    var vehicleMapGD: VehicleMapGD,
    var walkPath: WalkPath?
) : IVehicleOverlay {

    private var polyline: Polyline? = null

    private fun buildPolylineOptions(options: VehicleRouteOptions): PolylineOptions {
        return PolylineOptions().apply {
            width(options.width)
            zIndex(options.zIndex)
            setCustomTexture(options.lineTexture)
            walkPath?.apply {
                // A step with a null polyline is skipped. With no walkPath or no steps, the
                // options carry no points at all.
                steps?.forEach { step ->
                    step.polyline?.map {
                        LatLng(it.latitude, it.longitude)
                    }?.also {
                        addAll(it)
                    }
                }
            }
        }
    }

    override suspend fun draw(options: VehicleRouteOptions) {
        updateOptions(options)
    }

    override fun clear() {
        polyline?.remove()
    }

    /**
     * The point count is not checked here. Each call replaces the previous polyline.
     */
    override fun updateOptions(overlayOptions: VehicleRouteOptions) {
        polyline?.remove()
        polyline =
            vehicleMapGD.aMap.addPolyline(buildPolylineOptions(overlayOptions))
    }

    override fun enableTMC(enable: Boolean) {
        //noop
    }

    override fun getPoints(enable: Boolean): List<VehicleLatLng>? {
        return walkPath?.run {
            val list = LinkedList<VehicleLatLng>()
            steps.forEach { step ->
                step.polyline.forEach { point ->
                    list.add(VehicleLatLng(point.latitude, point.longitude))
                }
            }
            list
        }
    }

    override fun getDistanceAndDuration(): Pair<Float, Long> {
        return Pair(walkPath?.distance ?: 0f, walkPath?.duration ?: 0L)
    }

    /**
     * This reports zero even when walkPath has a distance; the walk distance comes only from
     * getDistanceAndDuration.
     */
    override fun getDistance(): Float {
        return 0f
    }
}
