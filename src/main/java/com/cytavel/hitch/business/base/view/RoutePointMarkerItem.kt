/*
 * Draws the fixed points of a route, such as start, end, passenger, multi-route and parcel stages,
 * as pin markers. createMarkerOptions picks the drawable and stacking order from pointType: plain
 * start and end at 10, passenger and multi-route points at 12, text-labelled points at 15, so
 * labels cover bare pins where they overlap. init tags each instance, draw moves the marker to the
 * current position or removes it, and removeFromMap clears the marker reference.
 */
package com.cytavel.hitch.business.base.view

import android.annotation.SuppressLint
import android.content.Context

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.getBitmapDescriptor
import com.cytavel.mapbundle.cover.marker.MarkerItem

/**
 *
 * @desc 路线途径点，主要是指路线起点终点以及路线的对应货物的点
 *
 */
class RoutePointMarkerItem(
    @SuppressLint("StaticFieldLeak")
    var context: Context, var pointType: RoutePointType = RoutePointType.START
) : MarkerItem() {

    companion object {
        /**
         * Every instance gets this same tag in init.
         */
        const val TAG_MARKER_ROUTE_POINT = "tag_marker_route_point"
    }

    /**
     * 创建MarkerOptions
     */
    override fun createMarkerOptions(): MarkerOptions {
        // with returns its last expression, here the MarkerOptions from setFlat, so the final call
        // must keep returning MarkerOptions for the function's return type to hold.
        return with(MarkerOptions()) {
            // Every RoutePointType value has a branch; a new value needs one here too, or this
            // method sets no icon for it.
            when (pointType) {
                RoutePointType.START -> {
                    // Qualified so context resolves to this item's property rather than against
                    // the MarkerOptions receiver.
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_start))
                    zIndex(10f)
                }
                RoutePointType.END -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_end))
                    zIndex(10f)
                }
                RoutePointType.START_TXT -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_start_text))
                    zIndex(15f)
                }
                RoutePointType.END_TXT -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_end_text))
                    zIndex(15f)
                }
                RoutePointType.SEND_TEXT-> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_send_txt))
                    zIndex(15f)
                }
                RoutePointType.RECEIVE_TEXT -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_receive_txt))
                    zIndex(15f)
                }
                RoutePointType.GET_TEXT -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_get_txt))
                    zIndex(15f)
                }
                RoutePointType.SEND_NEW_TEXT -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_express_send_new))
                    zIndex(15f)
                }
                // PASSENGER_START and PASSENGER_END use the same drawable, so only their positions
                // tell them apart.
                RoutePointType.PASSENGER_START -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_passenger))
                    zIndex(12f)
                }
                RoutePointType.PASSENGER_END -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_passenger))
                    zIndex(12f)
                }
                // Both ends of a multi-destination path share one icon.
                RoutePointType.MULTI_PATH_START,
                RoutePointType.MULTI_PATH_END -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_multi_route))
                    zIndex(12f)
                }
                RoutePointType.PASSENGER_START_A -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_start_a))
                    zIndex(12f)
                }
                RoutePointType.PASSENGER_END_A -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_end_a))
                    zIndex(12f)
                }
                RoutePointType.PASSENGER_START_B -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_start_b))
                    zIndex(12f)
                }
                RoutePointType.PASSENGER_END_B -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_end_b))
                    zIndex(12f)
                }
                RoutePointType.PASSENGER_START_C -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_start_c))
                    zIndex(12f)
                }
                RoutePointType.PASSENGER_END_C -> {
                    icon(this@RoutePointMarkerItem.context.getBitmapDescriptor(R.drawable.hitch_icon_route_end_c))
                    zIndex(12f)
                }
            }
            infoWindowEnable(false)
            // A bottom-centre anchor sets the pin's tip on the coordinate.
            anchor(0.5f, 1.0f)
            setFlat(false)
        }
    }

    /**
     * 绘制
     */
    override fun draw() {
        super.draw()
        val latLng = getLatLngsForPosData()
        // Without a position the marker is removed and the unguarded mMarker lines below are
        // skipped.
        if (latLng == null) {
            removeFromMap()
            return
        }
        mMarker.title = title
        mMarker.`object` = obj
        mMarker.position = latLng
    }

    override fun init(aMap: AMap?) {
        super.init(aMap)
        // The tag is set after super.init so it is this class's value that remains.
        tag = TAG_MARKER_ROUTE_POINT
    }

    /**
     * Returns true only when a marker existed; clearing mMarker makes a second call return false
     * without touching the map.
     */
    override fun removeFromMap(): Boolean {
        mMarker?.let {
            it.hideInfoWindow()
            it.remove()
            mMarker = null
            return true
        }
        return false
    }
}
