/*
 * Places a configurable icon marker, by default a start-waypoint image at z-index 5 anchored at
 * its center, and creates the map marker lazily in draw when a map is attached. Requests to show
 * or hide the info window are stored in pendingInfoWindow and applied again on every draw, so
 * calls made before the marker exists take effect once it is created. The anchor and zIndex fields
 * are read only when createMarkerOptions builds options.
 */
package com.cytavel.map.sctx.marker

import android.content.Context

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.mapbundle.cover.data.PositionData
import com.cytavel.mapbundle.cover.marker.MarkerItem

class HLIconMarkerItem(context: Context, iconImage: BitmapDescriptor? = null, index: Float = 5F) :
    MarkerItem() {
    var context: Context
    var iconImage: BitmapDescriptor? = null
    var zIndex = 5F
    var anchorX: Float = 0.5F
    var anchorY: Float = 0.5F
    // Remembers the requested info window state until the marker exists
    var pendingInfoWindow = false

    init {
        this.context = context
        this.iconImage = iconImage
        this.zIndex = index
    }

    /**
     * This setter and setPosition4 are no-ops while no marker exists.
     */
    fun setRotation(rotation: Float) {
        mMarker?.setRotateAngle(rotation)
    }

    fun setPosition4(pos: LatLng) {
        mMarker?.setPosition(pos)
    }

    override fun createMarkerOptions(): MarkerOptions {
        //create a option for marker.
        val markerOptions = MarkerOptions()
        markerOptions.icon(
            iconImage
                ?: HLSCTXUtils.getBitmapDescriptor(
                    context,
                    R.drawable.hl_sctx_icon_start_way_point
                )
        )
        markerOptions.anchor(anchorX, anchorY)
        markerOptions.zIndex(zIndex)
        markerOptions.isFlat = false
        return markerOptions
    }

    fun setAlpha(f: Float) {
        mMarker?.setAlpha(f);
    }

    fun isRemoved(): Boolean {
        // Returns false both before the marker is created and after removeFromMap clears it, so
        // true means the reference is still held while the map marker itself reports removal.
        return when (mMarker) {
            null -> {
                false
            }
            else -> {
                mMarker.isRemoved
            }
        }
    }

    fun getFirstPositionData(): PositionData {
        // Returns the first entry, or (0.0, 0.0) when there is no position data.
        return if (positionData.isNotEmpty()) {
            positionData.first()
        } else {
            PositionData(
                0.0,
                0.0
            )
        }
    }


    override fun draw() {

        if (mMarker == null && aMap != null) {
            val markerOption: MarkerOptions = createMarkerOptions()
            mMarker = aMap.addMarker(markerOption)
        }
        val latLng: LatLng? = latLngsForPosData
        // A missing position removes the marker; the next draw with a position recreates it from
        // createMarkerOptions.
        if (latLngsForPosData == null) {
            removeFromMap()
            return
        }

        mMarker.title = title
        mMarker.`object` = obj
        mMarker.position = latLng
        if (pendingInfoWindow) {
            showInfoWindow()
        } else {
            hideInfoWindow()
        }

    }

    override fun hideInfoWindow() {
        if (mMarker != null) {
            super.hideInfoWindow()
            pendingInfoWindow = false
        } else {
            pendingInfoWindow = false
        }
    }

    override fun removeFromMap(): Boolean {
        return if (mMarker != null) {
            // The info window is hidden before removal, and the reference is cleared so isRemoved
            // and draw see no marker.
            mMarker.hideInfoWindow()
            mMarker.remove()
            mMarker = null
            true
        } else {
            false
        }
    }

    override fun showInfoWindow() {
        if (mMarker != null) {
            super.showInfoWindow()
            pendingInfoWindow = true
        } else {
            pendingInfoWindow = true
        }
    }
}
