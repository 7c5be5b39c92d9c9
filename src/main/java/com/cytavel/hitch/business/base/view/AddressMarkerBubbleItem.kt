/*
 * Shows a text bubble above a route point. One lazily built AddressMarkerAndBubbleView gets the
 * name and arrow setting in init and is rendered to a bitmap icon in createMarkerOptions. draw
 * moves the marker to latLngsForPosData or removes it when there is none, and only the start and
 * end text types get their own tag.
 */
package com.cytavel.hitch.business.base.view

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.mapbundle.cover.marker.MarkerItem

class AddressMarkerBubbleItem(
    var context: Context,
    var name: CharSequence,
    var pointType: RoutePointType = RoutePointType.START,
    private val hasArrow: Boolean = true
) : MarkerItem() {
    companion object {
        const val TAG_MARKER_BUBBLE_START = "tag_marker_bubble_start"
        const val TAG_MARKER_BUBBLE_END = "tag_marker_bubble_end"
    }

    /**
     * Created on first access and then reused, so init and createMarkerOptions work on the same
     * view instance.
     */
    private val markerView: AddressMarkerAndBubbleView by lazy {
        AddressMarkerAndBubbleView(context)
    }

    override fun createMarkerOptions(): MarkerOptions {
        markerView.run {
            val markerOptions = MarkerOptions()
            markerOptions.icon(BitmapDescriptorFactory.fromView(markerView))
            // A u of 0.5 centres the bubble horizontally. A v of 2 places the point one icon
            // height below the bubble's bottom edge, so the bubble floats above the point.
            markerOptions.anchor(0.5.toFloat(), 2f)
            markerOptions.setFlat(false)
            markerOptions.infoWindowEnable(false)
            return markerOptions
        }
    }

    override fun draw() {
        super.draw()
        val latLng = latLngsForPosData
        if (latLngsForPosData == null) {
            removeFromMap()
            return
        }

        val marker = mMarker
        marker.title = title
        marker.`object` = obj
        marker.position = latLng
        marker.`object` = tag
    }

    override fun init(aMap: AMap?) {
        super.init(aMap)
        // Only START_TXT and END_TXT set a tag here. Any other point type leaves tag unchanged.
        when (pointType) {
            RoutePointType.START_TXT -> {
                tag = TAG_MARKER_BUBBLE_START
            }
            RoutePointType.END_TXT -> {
                tag = TAG_MARKER_BUBBLE_END
            }
            else -> {
            }
        }
        markerView.setText(name)
        markerView.setArrowVisible(hasArrow)
    }
}
