/*
 * Draws a polygon on the wrapped map's aMap from VehiclePolygonOptions, and adds a separate dotted
 * polyline as its outline when a dotted stroke is requested. Both map objects are kept as fields,
 * so show, hide and remove act on the pair together, and draw clears any earlier pair first.
 */
package com.cytavel.vehiclemap.component.polygon

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD

/**
 * @description:高德图形
 */
internal class VehiclePolygonGD(private val mVehicleMapGD: VehicleMapGD) : IVehiclePolygon {

    private var polygon: Polygon? = null

    var polyline: Polyline? = null

    override fun draw(options: VehiclePolygonOptions): IVehiclePolygon {
        // Clears the earlier shapes so that repeated draw calls do not leave stale overlays on the
        // map.
        remove()
        with (VehiclePolygonOptions) { options.toPolygonOptions() }?.let {
            polygon = mVehicleMapGD.aMap.addPolygon(it)
        }
        if (options.isDottedStroke) {
            with (VehiclePolygonOptions) { options.toPolylineOptions() }?.let {
                polyline = mVehicleMapGD.aMap.addPolyline(it)
            }
        }
        return this
    }

    override fun show() {
        polygon?.isVisible = true
        polyline?.isVisible = true
    }

    override fun contains(latLng: VehicleLatLng): Boolean {
        // Returns false when no polygon is drawn, for example when there were fewer than three
        // points.
        return polygon?.contains(LatLng(latLng.lat, latLng.lng)) ?: false
    }

    override fun hide() {
        polygon?.isVisible = false
        polyline?.isVisible = false
    }

    override fun remove() {
        polygon?.remove()
        polygon = null
        polyline?.remove()
        polyline = null
    }

}
