/*
 * Holds a marker's position, icon, anchors and z-index, and converts them to and from AMap
 * MarkerOptions. VehicleMarkerGD builds each AMap marker from toMarkerOptions, so the
 * zero-coordinate check there decides whether a marker receives any of these settings.
 */
package com.cytavel.vehiclemap.component.marker

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

class VehicleMarkerOption(
    private var latlon: VehicleLatLng? = VehicleLatLng(0.0, 0.0),
    private var bitmapDescriptor: BitmapDescriptor? = null,
    private var anchorUValue: Float = 0f,
    private var anchorVValue: Float = 0f,
    private var zindex: Float = 0f
) {
    fun getLatLng(): VehicleLatLng? {
        return latlon
    }

    fun setAnchorU(anchorU: Float) {
        this.anchorUValue = anchorU
    }

    fun setIcon(icon: BitmapDescriptor?) {
        this.bitmapDescriptor = icon
    }

    fun setLatLng(latLng: VehicleLatLng?) {
        this.latlon = latLng
    }

    fun getIcon(): BitmapDescriptor? {
        return bitmapDescriptor
    }

    fun setAnchorV(anchorV: Float) {
        this.anchorVValue = anchorV
    }

    fun getAnchorU(): Float {
        return anchorUValue
    }

    fun setZIndex(zIndex: Float) {
        this.zindex = zIndex
    }

    fun getAnchorV(): Float {
        return anchorVValue
    }

    fun getZIndex(): Float {
        return zindex
    }

    fun toMarkerOptions(): MarkerOptions {
        val options = MarkerOptions()
        // If either coordinate is 0.0, nothing is set: no position, icon, anchor, z-index or
        // period. For example, the default position (0.0, 0.0) yields bare MarkerOptions.
        getLatLng()?.takeIf { it.lng != 0.0 && it.lat != 0.0 }?.let {
            options.position(VehicleLatLng.toAMapLatLng(it))
            options.icon(getIcon())
            options.anchor(getAnchorU(), getAnchorV())
            options.zIndex(getZIndex())
            options.period(1)
        }
        return options
    }

    companion object {
        /**
         * Copies only the position, icon, anchors and z-index. The period is not carried over, and
         * toMarkerOptions sets it to 1 again.
         */
        fun fromMarkerOptions(markerOptions: MarkerOptions): VehicleMarkerOption {
            val markerOption = VehicleMarkerOption()
            markerOption.setLatLng(VehicleLatLng.fromALatLng(markerOptions.position))
            markerOption.setIcon(markerOptions.icon)
            markerOption.setAnchorU(markerOptions.anchorU)
            markerOption.setAnchorV(markerOptions.anchorV)
            markerOption.setZIndex(markerOptions.zIndex)
            return markerOption
        }
    }
}
