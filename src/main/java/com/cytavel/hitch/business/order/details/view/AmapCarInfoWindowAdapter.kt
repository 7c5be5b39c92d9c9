package com.cytavel.hitch.business.order.details.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatDistance

/**
 * The car marker's window on the passenger's order map: how far the car is and how long it takes,
 * from the last planned drive path (updateWindowInfo).
 */
class AmapCarInfoWindowAdapter(private val context: Context) : AMap.InfoWindowAdapter {

    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.view_common_info_window, null)
    private val infoText: TextView = contentView.findViewById(R.id.tv_show_info)

    /** distance in metres and duration in seconds, as a drive path gives them. */
    fun updateWindowInfo(distance: Float, duration: Long) {
        val minutes = ((duration + 59) / 60).toInt()
        infoText.text = context.getString(
            R.string.hitch_car_info_window_text,
            distance.toInt().formatDistance(),
            HitchDateUtils.formatDurationCompact(minutes)
        )
    }

    override fun getInfoWindow(marker: Marker?): View = contentView

    override fun getInfoContents(marker: Marker?): View? = null
}
