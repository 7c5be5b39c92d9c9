/*
 * Draws the vehicle as a centered marker and creates the underlying map marker lazily in draw once
 * a map is attached. Info-window visibility is kept in pendingInfoWindow, so a show or hide
 * request made before the marker exists is replayed by the next draw. removeFromMap drops the
 * marker reference, which makes the following draw build a fresh marker from createMarkerOptions.
 */
package com.cytavel.map.sctx.marker

import android.content.Context

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.Animation
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.mapbundle.cover.data.PositionData
import com.cytavel.mapbundle.cover.marker.MarkerItem

class HLCarMarkerItem(context: Context, carImage: BitmapDescriptor? = null) : MarkerItem() {
    var carImage: BitmapDescriptor? = null
    var context: Context
    // Remembers the requested info window state until the marker exists
    var pendingInfoWindow = false

    init {
        this.context = context
        this.carImage = carImage
    }

    /**
     * Animation, rotation and position calls do nothing until draw has created the marker.
     */
    fun playAnimation(anim: Animation) {
        if (mMarker != null) {
            mMarker.setAnimation(anim)
            mMarker.startAnimation()
        }
    }

    fun setRotation(rotation: Float) {
        mMarker?.setRotateAngle(rotation)

    }

    fun setPosition3(latLng: LatLng) {
        mMarker?.setPosition(latLng)
    }

    override fun createMarkerOptions(): MarkerOptions {
        //create a option for marker.
        val markerOptions = MarkerOptions()
        markerOptions.icon(
            carImage
                ?: HLSCTXUtils.getBitmapDescriptor(
                    context,
                    R.drawable.hl_sctx_icon_car
                )
        )
        // A centered anchor keeps the icon's middle on the position, and z-index -1 draws the car
        // beneath markers with higher values, such as address labels at 5.
        markerOptions.anchor(0.5f, 0.5f)
        markerOptions.zIndex(-1f)
        markerOptions.isFlat = false
        return markerOptions
    }

    fun getFirstPositionData(): PositionData {
        // Falls back to (0.0, 0.0) when the position data is null or empty.
        return if (positionData != null && positionData.isNotEmpty()) {
            val data = positionData.first()
            data
        } else {
            PositionData(0.0, 0.0)
        }
    }


    override fun draw() {

        if (mMarker == null && aMap != null) {
            val markerOption: MarkerOptions = createMarkerOptions()
            mMarker = aMap.addMarker(markerOption)
        }
        val latLng: LatLng? = latLngsForPosData
        // Without a resolved position the marker is removed, and the title, object and info-window
        // state are left unchanged.
        if (latLngsForPosData == null) {
            removeFromMap()
            return
        }

        mMarker.title = title
        mMarker.`object` = obj
        mMarker.position = latLng
        // Reapplied on every draw so the window matches the last request after the marker is
        // recreated.
        if (pendingInfoWindow) {
            showInfoWindow()
        } else {
            hideInfoWindow()
        }
    }

    override fun hideInfoWindow() {
        pendingInfoWindow = false
        if (mMarker != null) {
            super.hideInfoWindow()
        } else {
            pendingInfoWindow = false
        }
    }

    override fun removeFromMap(): Boolean {
        return if (mMarker != null) {
            mMarker.remove()
            mMarker = null
            true
        } else {
            false
        }
    }

    override fun showInfoWindow() {
        pendingInfoWindow = true
        if (mMarker != null) {
            super.showInfoWindow()
        } else {
            pendingInfoWindow = true
        }
    }
}
