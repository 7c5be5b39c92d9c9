/*
 * Supplies one inflated view as the info window for every marker that uses this adapter, so
 * setEtaText changes the window shown for any of them.
 */
package com.cytavel.map.sctx.marker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.cytavel.hellobikeatlas.R

class HLCarInfoWindow (context:Context): AMap.InfoWindowAdapter {
    private val view: View = LayoutInflater.from(context).inflate(R.layout.hl_sctx_car_info_marker, null)
    protected val textView: TextView = view.findViewById(R.id.tvEta)

    fun setEtaText(distance: Float, time: Long) {
        // Formats the raw values with no units, so 1.5 and 120 give "1.5 - 120".
        textView.text = "$distance - $time"
    }

    override fun getInfoContents(p0: Marker?): View? {
        return null
    }

    override fun getInfoWindow(p0: Marker?): View? {
       return view
    }
}
