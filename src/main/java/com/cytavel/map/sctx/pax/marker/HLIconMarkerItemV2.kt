package com.cytavel.map.sctx.pax.marker

import android.content.Context

import com.cytavel.hellobikeatlas.R
import com.cytavel.map.maps.model.BitmapDescriptor
import com.cytavel.map.maps.model.MarkerOptions
import com.cytavel.map.sctx.pax.utils.HLSCTXPaxUtils

/**
 * Icon marker whose anchor may be changed while it is on the map (the traffic-light and countdown
 * markers); centred until set.
 */
class HLIconMarkerItemV2(var context: Context, var iconImage: BitmapDescriptor? = null, var index: Float = 5F) :
    HLMarkerItem() {

    var anchorX = 0.5f
        set(value) {
            field = value
            setAnchor(value, anchorY)
        }
    var anchorY = 0.5f
        set(value) {
            field = value
            setAnchor(anchorX, value)
        }

    override fun refresh() {
        super.refresh()
        updateInfoWindow()
    }

    override fun buildMarkerOptions(): MarkerOptions {
        val mo = MarkerOptions()
        val icon = iconImage ?: HLSCTXPaxUtils.getBitmapDescriptor(context, R.drawable.hl_sctx_icon_start_way_point)
        mo.icon(icon)
        mo.anchor(anchorX, anchorY)
        mo.zIndex(index)
        mo.setFlat(false)
        return mo
    }
}
