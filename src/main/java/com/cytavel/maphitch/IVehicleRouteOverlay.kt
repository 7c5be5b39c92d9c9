/*
 * Defines a route line that can be drawn, shown, hidden and removed. It is built through an
 * abstract Builder whose fluent setters each store one nullable style or data field and return the
 * builder for chaining. The map and drive path setters are internal, so only this module can
 * attach them. Subclasses supply build.
 */
package com.cytavel.maphitch

import com.amap.api.maps.model.BitmapDescriptor
import com.cytavel.vehiclemap.component.map.IVehicleMap

/**
 * 线管理类
 *
 */
interface IVehicleRouteOverlay {

    fun draw()

    fun setVisible(visible: Boolean)

    fun remove()

    /**
     * Fields are public vars, so they can also be assigned directly without the fluent setters.
     * Any field left null is not applied by VehicleRouteOverlayHB.
     */
    abstract class Builder {
        var vehicleMap: IVehicleMap? = null
        var drivePath: HitchDrivePath? = null
        var color: Int? = null
        var customTexture: BitmapDescriptor? = null
        var customTextureList: List<BitmapDescriptor>? = null
        var width: Float? = null
        var zIndex: Float? = null

        internal fun vehicleMap(vehicleMap: IVehicleMap?) = this.apply {
            this.vehicleMap = vehicleMap
        }

        internal fun drivePath(drivePath: HitchDrivePath) = this.apply {
            this.drivePath = drivePath
        }

        fun color(color: Int?) = this.apply {
            this.color = color
        }

        fun customTexture(customTexture: BitmapDescriptor?) = this.apply {
            this.customTexture = customTexture
        }

        fun customTextureList(customTextureList: List<BitmapDescriptor>?) = this.apply {
            this.customTextureList = customTextureList
        }

        fun width(width: Float?) = this.apply {
            this.width = width
        }

        fun zIndex(zIndex: Float?) = this.apply {
            this.zIndex = zIndex
        }

        // VehicleRouteOverlayHB casts vehicleMap to VehicleMapGD when it draws, so its builder
        // needs that map type.
        abstract fun build(): IVehicleRouteOverlay
    }
}
