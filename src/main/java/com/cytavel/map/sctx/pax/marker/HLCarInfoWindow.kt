/*
 * Supplies one bubble view, inflated once from a layout, as the info window for every marker this
 * adapter serves; updateEtaText rewrites its text in place.
 */
package com.cytavel.map.sctx.pax.marker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.cytavel.hellobikeatlas.R

class HLCarInfoWindow(context: Context) : AMap.InfoWindowAdapter {

    private val view: View = LayoutInflater.from(context).inflate(R.layout.hl_sctx_car_info_marker, null)
    protected val eta: TextView = view.findViewById(R.id.tvEta)


    /**
     * Not used while getInfoWindow returns a view.
     */
    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    override fun getInfoWindow(marker: Marker?): View {
        return view
    }

    fun updateEtaText(distance: Float,eta: Long) {
        this.eta.text = "$distance - $eta"
    }

}
