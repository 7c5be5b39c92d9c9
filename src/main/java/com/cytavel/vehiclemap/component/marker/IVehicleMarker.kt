/*
 * Declares the map-neutral contract for a placed vehicle marker, plus a base for builders that
 * create markers. setPosition and setOption return the marker, so calls can be chained. A builder
 * keeps its settings until build receives a VehicleMapGD and turns them into a marker.
 */
package com.cytavel.vehiclemap.component.marker

import android.os.Bundle
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.poi.VehiclePoi

interface IVehicleMarker {

    fun setPosition(latlon: VehicleLatLng): IVehicleMarker

    fun setOption(option: VehicleMarkerOption?): IVehicleMarker

    fun showInfoWindow()

    fun setExtraData(extraData: Bundle?)

    fun startMove(latlngPoints: List<VehicleLatLng>, rotate: Float)

    fun setOnClickListener(listener: (IVehicleMarker) -> Unit)

    fun setVisible(matchItem: Boolean)

    fun hideInfoWindow()

    fun updatePosition(latlng: VehicleLatLng)

    fun destroy()

    fun getExtraData(): Bundle?

    fun getId(): String

    fun getWidth(): Int

    fun getHeight(): Int

    fun getOption(): VehicleMarkerOption?

    fun isVisible(): Boolean

    /** Whether a tap on the marker is taken; true for a new marker. */
    var isClickable: Boolean

    /**
     * Implementations create the marker on the given map in build, so all settings must be made
     * before that call.
     */
    interface IVehicleMarkerBuilder {
        fun build(map: VehicleMapGD): IVehicleMarker
    }

    /**
     * Holds the builder settings shared by subclasses, with these defaults: not selectable, not
     * draggable, enabled, and no POI. A null z-index means none was set.
     */
    abstract class AbsVehicleMarkerBuilder : IVehicleMarkerBuilder {
        private var poi: VehiclePoi? = null
        private var clickable: Boolean = false
        private var draggable: Boolean = false
        private var zIndex: Float? = null
        private var enable: Boolean = true

        fun setPoi(poi: VehiclePoi?) {
            this.poi = poi
        }

        open fun setZIndex(zIndex: Float?) {
            this.zIndex = zIndex
        }

        open fun setEnable(enable: Boolean) {
            this.enable = enable
        }

        open fun isEnable(): Boolean {
            return enable
        }

        open fun getZIndex(): Float? {
            return zIndex
        }

        /**
         * Writes the clickable field, which isSelectable reads back.
         */
        open fun setSelectable(clickable: Boolean) {
            this.clickable = clickable
        }

        open fun setDraggable(draggable: Boolean) {
            this.draggable = draggable
        }

        fun getPoi(): VehiclePoi? {
            return poi
        }

        open fun isSelectable(): Boolean {
            return clickable
        }

        open fun isDraggable(): Boolean {
            return draggable
        }
    }
}
