/*
 * Keeps a car icon on an AMap map in step with the base MarkerItem's position, title and attached
 * object. draw() needs super.draw() to run before it touches mMarker. Show and hide record
 * infowindowShowed even when no marker exists, so the next draw() restores that state.
 */
package com.cytavel.hitch.business.base.view

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.getBitmapDescriptor
import com.cytavel.mapbundle.cover.marker.MarkerItem

class CarMarkerItem(context: Context) : MarkerItem() {

    /**
     * Remembered info-window visibility, replayed on each draw().
     */
    var infowindowShowed: Boolean = false
    var context: Context = context

    override fun draw() {
        super.draw()

        val position: LatLng? = latLngsForPosData
        // With no position data the marker is taken off the map rather than left at a stale spot.
        if (latLngsForPosData == null) {
            removeFromMap()
            return
        }
        mMarker!!.title = title
        mMarker!!.`object` = obj
        mMarker!!.position = position
        if (infowindowShowed) {
            showInfoWindow()
        } else {
            hideInfoWindow()
        }
    }

    protected override fun createMarkerOptions(): MarkerOptions {
        val markerOptions = MarkerOptions()
        markerOptions.icon(getBitmapDescriptor(context, R.drawable.hitch_ic_car))
        // Anchor (0.5, 1) places the icon's bottom centre on the coordinate.
        markerOptions.anchor(0.5f, 1f)
        markerOptions.zIndex(20f)
        markerOptions.isFlat = false
        return markerOptions
    }

    override fun hideInfoWindow() {
        if (mMarker != null) {
            infowindowShowed = false
            super.hideInfoWindow()
        } else {
            infowindowShowed = false
        }
    }

    /**
     * Returns true only when a marker existed and was removed; nulling mMarker makes a second call
     * return false.
     */
    override fun removeFromMap(): Boolean {
        if (mMarker != null) {
            mMarker!!.hideInfoWindow()
            mMarker!!.remove()
            mMarker = null
            return true
        } else {
            return false
        }
    }

    override fun showInfoWindow() {
        if (mMarker != null) {
            infowindowShowed = true
            super.showInfoWindow()
        } else {
            infowindowShowed = true
        }
    }
}
