/*
 * Declares a map polygon that can be configured, cleared, hit-tested against a coordinate, shown
 * and hidden.
 */
package com.cytavel.middle.poi_bundle.utils

import com.amap.api.maps.model.LatLng

interface IVehiclePolygon {

    fun setOptions(options: VehiclePolygonOptions): IVehiclePolygon?
    fun clear()

    fun contains(latLng: LatLng): Boolean

    fun show()
    fun hide()
}
