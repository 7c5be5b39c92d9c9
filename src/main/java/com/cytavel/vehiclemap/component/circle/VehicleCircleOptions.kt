/*
 * Holds circle settings with defaults and turns them into AMap CircleOptions. Without a center the
 * result is null, so no circle is drawn however the other fields are set.
 */
package com.cytavel.vehiclemap.component.circle

import android.graphics.Color

import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

class VehicleCircleOptions {
    var center: VehicleLatLng? = null
    /**
     * In meters, as AMap circles use. With the default of 0.0 and a center set, the circle has
     * zero size.
     */
    var radius: Double = 0.0
    var label: String = ""
    var visible: Boolean = true
    var fillColor: Int = Color.parseColor("#1F21C5AB")
    var strokeColor: Int = Color.parseColor("#FF0FE995")
    var strokeWidth: Float = 5.0f
    var zIndex: Float = 2f

    fun toCircleOptions(): CircleOptions? {
        // A local copy lets the mutable property be smart-cast to non-null for the block below.
        val center = this.center
        if (center != null) {
            return CircleOptions().apply {
                val lng = LatLng(center.lat, center.lng)
                center(lng)
                // qualified so CircleOptions' own getters are not picked up inside apply
                fillColor(this@VehicleCircleOptions.fillColor)
                radius(this@VehicleCircleOptions.radius)
                strokeColor(this@VehicleCircleOptions.strokeColor)
                strokeWidth(this@VehicleCircleOptions.strokeWidth)
                zIndex(this@VehicleCircleOptions.zIndex)
                visible(visible)
            }
        }
        return null
    }
}
