/*
 * Wraps an AMap Marker behind IVehicleMarker and keeps its option, an extra-data Bundle and an
 * optional MovingPointOverlay alongside it. Call setOption before setPosition, because setPosition
 * builds the AMap marker from the stored option. Until that marker exists, most calls do nothing
 * and the getters return defaults. Click listeners are registered with the owning VehicleMapGD
 * under the marker id.
 */
package com.cytavel.vehiclemap.component.marker

import android.os.Bundle
import com.amap.api.maps.model.Marker
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD

class VehicleMarkerGD(vehicleMapGD: VehicleMapGD) : IVehicleMarker {

    private var marker: Marker? = null
    private var movingOverlay: MovingPointOverlay? = null
    private var option: VehicleMarkerOption? = null
    private var extraData: Bundle? = null

    private var map = vehicleMapGD

    /**
     * Rebuilds the marker rather than moving it. The old overlay is bound to the old marker, so
     * both are torn down. The extra data is set again because the new marker carries no object.
     */
    override fun setPosition(latlon: VehicleLatLng): IVehicleMarker {
        option?.setLatLng(latlon)
        option?.let {
            marker?.remove()
            marker?.destroy()
            movingOverlay?.destroy()
            movingOverlay = null
            marker = this.map.getAMap().addMarker(it.toMarkerOptions())
            setExtraData(extraData)
        }
        return this
    }

    override fun setOption(option: VehicleMarkerOption?): IVehicleMarker {
        this.option = option
        return this
    }

    override fun showInfoWindow() {
        marker?.showInfoWindow()
    }

    override fun setExtraData(extraData: Bundle?) {
        this.extraData = extraData
        marker?.setObject(extraData)
    }

    fun setMap(vehicleMap: VehicleMapGD) {
        this.map = vehicleMap
    }

    /**
     * Any point with a zero latitude or longitude is dropped, so (0.0, 116.4) is skipped. If no
     * points are left, or no marker exists, the call only stops the current move.
     */
    override fun startMove(latlngPoints: List<VehicleLatLng>, rotate: Float) {
        movingOverlay?.stopMove()

        val list = latlngPoints.filter {
            !(it == null || it.lng == 0.0 || it.lat == 0.0)
        }.map {
            VehicleLatLng.toAMapLatLng(it)
        }

        if (list.isEmpty() || marker == null) return
        movingOverlay = movingOverlay ?: MovingPointOverlay(
            this.map.getAMap(),
            marker
        )
        movingOverlay?.let {
            it.setTotalDuration(5)
            it.setPoints(list)
            it.setRotate(rotate)
            it.startSmoothMove()
        }
    }

    /**
     * The listener is keyed by the current id, so calling this before setPosition registers it
     * under an empty id.
     */
    override fun setOnClickListener(listener: (IVehicleMarker) -> Unit) {
        this.map.addMarkerListener(getId(), object :
            OnMarkerClickListener {
            override fun onClick() {
                listener(this@VehicleMarkerGD)
            }
        })
    }

    override fun setVisible(matchItem: Boolean) {
        marker?.isVisible = matchItem
    }


    override fun hideInfoWindow() {
        marker?.hideInfoWindow()
    }

    override fun updatePosition(latlng: VehicleLatLng) {
        // Moves the live marker in place without rebuilding it, and leaves the option's stored
        // position unchanged.
        if (latlng.lat == 0.0 || latlng.lng == 0.0) return
        marker?.position = VehicleLatLng.toAMapLatLng(latlng)
    }

    override fun destroy() {
        marker?.remove()
        marker?.destroy()
        marker = null

        movingOverlay?.destroy()
        movingOverlay = null
    }

    override fun getExtraData(): Bundle? {
        // Prefers the object on the live marker and falls back to the stored Bundle when no marker
        // exists.
        return marker?.`object` as Bundle? ?: extraData
    }

    override fun getId(): String {
        return marker?.id ?: ""
    }

    override fun getWidth(): Int {
        return option?.getIcon()?.width ?: 0
    }

    override fun getHeight(): Int {
        return option?.getIcon()?.height ?: 0
    }

    override fun getOption(): VehicleMarkerOption? {
        return option
    }

    override fun isVisible(): Boolean {
        return marker?.isVisible ?: false
    }

    /**
     * Reads true when no marker exists, and setting the value then has no effect.
     */
    override var isClickable: Boolean
        get() = marker?.isClickable ?: true
        set(value) {
            marker?.isClickable = value
        }

    fun getMap(): VehicleMapGD {
        return map
    }
}
