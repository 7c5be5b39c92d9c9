/*
 * Wraps an AMap fill polygon and an optional dashed outline polyline behind IVehiclePolygon, so
 * callers can draw, toggle, hit-test and remove a shape as one unit. setOptions turns the options
 * into map objects through the extension builders and replaces any existing object before adding
 * its new one. show, hide and clear then act on whichever of the two objects exist.
 */
package com.cytavel.middle.poi_bundle.utils

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline
import com.cytavel.middle.poi_bundle.utils.VehiclePolygonOptions.Companion.toPolygonOptions
import com.cytavel.middle.poi_bundle.utils.VehiclePolygonOptions.Companion.toPolylineOptions

/**
 * 高德地图图形包装类
 */
class VehiclePolygonGD(private var aMap: AMap) :
    IVehiclePolygon {

    private var polygon: Polygon? = null
    private var polyline: Polyline? = null

    override fun setOptions(options: VehiclePolygonOptions): IVehiclePolygon {
        //填充
        options.toPolygonOptions()?.run {
            // The previous fill is removed from the map before the new one is added, so repeated
            // setOptions calls leave one polygon instead of stacking them. With fewer than three
            // points the builder returns null and the old fill stays.
            this@VehiclePolygonGD.polygon?.remove()
            setPolygon(aMap.addPolygon(this))
        }
        if (options.isDottedStroke) {
            //描线
            options.toPolylineOptions()?.run {
                this@VehiclePolygonGD.polyline?.remove()
                setPolyline(aMap.addPolyline(this))
            }
        }
        return this
    }

    override fun show() {
        polygon?.isVisible = true
        polyline?.isVisible = true
    }

    fun setPolygon(polygon: Polygon?) {
        this.polygon = polygon
    }

    fun setPolyline(polyline: Polyline?) {
        this.polyline = polyline
    }

    /**
     * Only the fill polygon is tested, so this is false before setOptions adds one or after
     * clear.
     */
    override fun contains(latLng: LatLng): Boolean {
        return polygon?.contains(LatLng(latLng.latitude, latLng.longitude)) ?: false
    }

    override fun hide() {
        polygon?.isVisible = false
        polyline?.isVisible = false
    }

    override fun clear() {
        polygon?.remove()
        polygon = null
        polyline?.remove()
        polyline = null
    }

    fun getPolygon(): Polygon? {
        return polygon
    }

    fun getPolyline(): Polyline? {
        return polyline
    }
}
