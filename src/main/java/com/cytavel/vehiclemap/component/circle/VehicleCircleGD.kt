/*
 * Wraps an AMap Circle for a VehicleMapGD. addCircle2 creates the circle and must run first. Until
 * it has, or if the options had no center, setCenter and setRadius do nothing and contains returns
 * false.
 */
package com.cytavel.vehiclemap.component.circle

import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD

class VehicleCircleGD : IVehicleCircle {

    var map: VehicleMapGD
    var circle: Circle? = null

    constructor(mVehicleMapGD: VehicleMapGD) {
        map = mVehicleMapGD
    }


    override fun setCenter(latLng: VehicleLatLng) {
        circle?.run {
            val lct = LatLng(latLng.lat, latLng.lng)
            center = lct
        }
    }

    override fun setRadius(radius: Double) {
        circle?.apply {
            this.radius = radius
        }
    }

    override fun contains(latLng: VehicleLatLng): Boolean {
        return circle?.run {
            val lct = LatLng(latLng.lat, latLng.lng)
            contains(lct)
        } ?: false
    }

    /**
     * Returns this even when toCircleOptions gave null, so the caller gets an object whose calls
     * are no-ops.
     */
    fun addCircle2(options: VehicleCircleOptions): IVehicleCircle {
        val circleOptions = options.toCircleOptions()
        circleOptions?.run {
            circle = map.getAMap().addCircle(circleOptions)
        }
        return this
    }

}
