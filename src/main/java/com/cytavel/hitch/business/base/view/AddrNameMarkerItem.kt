/*
 * Renders a place name as a map marker. The name is drawn into a HitchTextView with a white 5f
 * stroke, and that view is turned into a bitmap icon whose z-index depends on the point type. init
 * tags the item, draw moves the marker to latLngsForPosData or removes it when that is null, and
 * removeFromMap clears mMarker.
 */
package com.cytavel.hitch.business.base.view

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.hitchplatform.widget.HitchTextView
import com.cytavel.mapbundle.cover.marker.MarkerItem

/**
 *
 * 起终点地点名称
 *
 */
class AddrNameMarkerItem(var context: Context, var name: String,
                         var pointType: RoutePointType = RoutePointType.START) : MarkerItem() {

    companion object {

        // marker 地址名称
        const val TAG_MARKER_ADDR_NAME = "tag_marker_addr_name"
    }

    /**
     * These three fields are read only in createMarkerOptions, so changes to them must happen
     * before the marker options are built.
     */
    var horizontalPadding = 0
    /**
     * AMap anchors are fractions of the icon size. A u of -0.08 puts the point just left of the
     * icon, so the text sits to its right, and a v of 1 puts the icon's bottom edge on the point.
     */
    var anchorU = -.08f
    var anchorV = 1f

    override fun createMarkerOptions(): MarkerOptions {
        val markerOptions = MarkerOptions()
        val textView = HitchTextView(context)
        textView.text = name
        textView.setPadding(horizontalPadding, 0, horizontalPadding, 0)
        textView.run {
            setTextColor(getColorValue(R.color.hitch_color_333333))
            setStrokeWidth(5f)
            setStrokeColor(Color.WHITE)
            textSize = 12F
        }
        markerOptions.icon(BitmapDescriptorFactory.fromView(textView))
        // Text labels (15) draw above passenger and multi-path points (12), which draw above plain
        // start and end points (10). Any other type keeps the default z-index.
        when (pointType) {
            RoutePointType.START, RoutePointType.END -> {
                markerOptions.zIndex(10f)
            }
            RoutePointType.START_TXT, RoutePointType.END_TXT -> {
                markerOptions.zIndex(15f)
            }
            RoutePointType.PASSENGER_START, RoutePointType.PASSENGER_END, RoutePointType.MULTI_PATH_START, RoutePointType.MULTI_PATH_END -> {
                markerOptions.zIndex(12f)
            }
            else -> {
            }
        }

        markerOptions.anchor(anchorU, anchorV)
        markerOptions.infoWindowEnable(false)
        markerOptions.setFlat(false)
        return markerOptions
    }

    override fun draw() {
        super.draw()
        val latLng = latLngsForPosData
        // With no position data the marker is taken off the map instead of being moved.
        if (latLngsForPosData == null) {
            removeFromMap()
            return
        }

        val marker = mMarker
        marker.title = title
        marker.`object` = obj
        marker.position = latLng
    }

    override fun init(aMap: AMap?) {
        super.init(aMap)
        tag = TAG_MARKER_ADDR_NAME
    }

    /**
     * Returns true only when a marker existed. mMarker is set to null, so a second call returns
     * false.
     */
    override fun removeFromMap(): Boolean {
        if (mMarker != null) {
            mMarker.hideInfoWindow()
            mMarker.remove()
            mMarker = null
            return true
        }
        return false
    }
}
