/*
 * Draws a path as one polyline whose segments pick their textures by status. The statusList
 * supplies indices into the options' texture list. As with the single-texture site overlay, draw
 * and updateOptions remove the previous line and add a rebuilt one. The clear method removes the
 * line and stops all further drawing. Joins and caps are rounded. getPoints returns drivePath
 * unchanged, and distance and duration are reported as zero.
 */
package com.cytavel.vehiclemap.component.route

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD

class VehicleStatusRouteOverlayGD(
    var vehicleMapGD: VehicleMapGD,
    var drivePath: List<VehicleLatLng>?,
    var statusList: List<Int>?
) : IVehicleOverlay {
    /**
     * Set by clear and never reset, so after clearing this overlay adds nothing more.
     */
    private var removed = false

    private var polyline: Polyline? = null

    /**
     * Each call that has a path replaces the previous polyline.
     */
    override fun updateOptions(overlayOptions: VehicleRouteOptions) {
        if (removed) {
            return
        }
        // A polyline needs at least two points
        drivePath?.run {
            // A null path or fewer than two points adds nothing and keeps any earlier polyline.
            if (size <= 1) {
                null
            } else {
                this
            }
        }?.also { points ->
            polyline?.remove()
            polyline = vehicleMapGD.aMap.addPolyline(
                PolylineOptions().apply {
                    points.forEach {
                        add(LatLng(it.lat, it.lng))
                    }
                    width(overlayOptions.width)
                    zIndex(overlayOptions.zIndex)
                    setCustomTextureList(overlayOptions.lineTextureList)
                    // The indices are passed as given, null included, and are not checked against
                    // the points or the texture list. For example, 3 points make 2 segments, which
                    // take 2 indices into lineTextureList.
                    setCustomTextureIndex(statusList)
                    lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                    lineCapType(PolylineOptions.LineCapType.LineCapRound)
                }
            )
        }
    }

    override suspend fun draw(options: VehicleRouteOptions) {
        updateOptions(options)
    }

    override fun clear() {
        removed = true
        polyline?.remove()
    }

    override fun enableTMC(enable: Boolean) {
        //noop
    }

    override fun getPoints(enable: Boolean): List<VehicleLatLng>? {
        return drivePath
    }

    override fun getDistanceAndDuration(): Pair<Float, Long> {
        return Pair(0f, 0L)
    }

    override fun getDistance(): Float {
        return 0f
    }
}
