/*
 * Shows a fixed text bubble above the passenger's point: a styled TextView is rendered into the
 * marker's icon bitmap, and draw moves the marker to the current position or removes it when there
 * is none.
 */
package com.cytavel.hitch.business.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.mapbundle.cover.marker.MarkerItem

/**
 *
 * @desc 乘客图标气泡
 *
 */
class PassengerTipsMarkerItem(
    @SuppressLint("StaticFieldLeak")
    var context: Context,
    var time: Int
) : MarkerItem() {


    /**
     * 创建MarkerOptions
     */
    override fun createMarkerOptions(): MarkerOptions? {
        return MarkerOptions().apply {
            val aTextView = TextView(context).apply {
                text = context.getString(R.string.hitch_passenger_mark_tips2)
                background = ContextCompat.getDrawable(context, R.drawable.hitch_map_info_bg)
                setTextColor(getColorValue(R.color.text_color_000000))
                gravity = Gravity.CENTER
                textSize = 11F
                // Padding values are pixels, not dp.
                setPadding(24, 10, 24, 10)
            }
            // The TextView is rendered to a bitmap here; it is not added to any layout.
            icon(BitmapDescriptorFactory.fromView(aTextView))
            // Anchor y 2.5 puts the point 2.5 icon heights below the icon's top, so a 30px tall
            // bubble ends 45px above the point.
            anchor(0.5f, 2.5f)
            // 21 draws the bubble over the passenger position marker at 20.
            zIndex(21f)
            setFlat(false)
            infoWindowEnable(false)
        }
    }

    /**
     * 绘制
     */
    override fun draw() {
        super.draw()
        val latLng = getLatLngsForPosData()
        // Without a position the marker is removed; mMarker is used unguarded below.
        if (latLng == null) {
            removeFromMap()
            return
        }
        mMarker.title = title
        mMarker.`object` = obj
        mMarker.position = latLng
    }

}
