/*
 * Contract for a map shape that is drawn from options, toggled visible, hit-tested by coordinate
 * and removed.
 */
package com.cytavel.vehiclemap.component.polygon

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * @description:图形抽象
 */
interface IVehiclePolygon {

    fun draw(options: VehiclePolygonOptions): IVehiclePolygon

    fun show()

    fun contains(latLng: VehicleLatLng): Boolean

    fun hide()

    fun remove()

}
