/*
 * Draws one HitchDrivePath as an AMap polyline on the builder's VehicleMapGD. Each draw rebuilds
 * the options from the builder, replaces the earlier polyline and reapplies the stored visibility.
 * After remove, the removed flag makes every later draw return at once. setVisible stores the flag
 * even before a polyline exists, so the next draw uses it.
 */
package com.cytavel.maphitch

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.cytavel.vehiclemap.component.map.VehicleMapGD

class VehicleRouteOverlayHB private constructor(private val builder: VehicleRouteOverlayHB.Builder) : IVehicleRouteOverlay {
    private var removed: Boolean = false
    private var visible: Boolean = true
    private var polyline: Polyline? = null

    private fun getVehicleMapGD(): VehicleMapGD {
        return builder.vehicleMap as VehicleMapGD
    }

    override fun draw() {
        if (removed) {
            return
        }
        val polylineOptions = PolylineOptions()
        polylineOptions.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
        // Without a builder zIndex the line sits at -7.
        polylineOptions.zIndex(builder.zIndex ?: -7f)
        builder.color?.let {
            polylineOptions.color(it)
        }
        builder.customTexture?.let {
            polylineOptions.setCustomTexture(it)
        }
        builder.customTextureList?.let {
            polylineOptions.setCustomTextureList(it)
        }
        builder.width?.let {
            polylineOptions.width(it)
        }
        builder.drivePath?.let {
            it.polylines?.run {
                // Copies each point's lat and lng into an AMap LatLng, keeping the order. A null
                // polylines list leaves the options with no points.
                val latLngList = map { latLng -> LatLng(latLng.lat, latLng.lng) }
                polylineOptions.addAll(latLngList)
            }
        }
        // Removing the old line first keeps repeated draw calls from stacking lines on the map.
        polyline?.remove()
        polyline = getVehicleMapGD().aMap.addPolyline(polylineOptions)
        setVisible(visible)
    }

    override fun setVisible(visible: Boolean) {
        this.visible = visible
        polyline?.isVisible = visible
    }

    override fun remove() {
        removed = true
        polyline?.remove()
    }

    class Builder : IVehicleRouteOverlay.Builder() {
        override fun build(): IVehicleRouteOverlay {
            return VehicleRouteOverlayHB(this)
        }
    }
}
