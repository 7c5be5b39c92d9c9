/*
 * Draws an icon marker centred on its position, using iconImage or the bundled
 * hl_sctx_icon_start_way_point drawable; the anchor is open so subclasses can move it. Refresh
 * builds the marker through the base class when needed, then reapplies the info-window state.
 */
package com.cytavel.map.sctx.pax.marker

import android.content.Context

import com.cytavel.hellobikeatlas.R
import com.cytavel.map.maps.model.BitmapDescriptor
import com.cytavel.map.maps.model.MarkerOptions
import com.cytavel.map.sctx.pax.utils.HLSCTXPaxUtils

open class HLIconMarkerItem(var context: Context, var iconImage: BitmapDescriptor? = null, var index: Float = 5F) :
    HLMarkerItem() {

    open var anchorX = 0.5f
    open var anchorY = 0.5f

    override fun refresh() {
        super.refresh()
        updateInfoWindow()
    }

    /***
     * 生成 makerOptions
     */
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
