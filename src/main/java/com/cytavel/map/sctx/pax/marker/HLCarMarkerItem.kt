/*
 * Draws the car as a marker centred on its position, using carImage or a bundled car drawable.
 * Refresh lets the base class build the marker when needed, then reapplies the remembered
 * info-window state.
 */
package com.cytavel.map.sctx.pax.marker

import android.content.Context

import com.cytavel.hellobikeatlas.R
import com.cytavel.map.maps.model.BitmapDescriptor
import com.cytavel.map.maps.model.MarkerOptions
import com.cytavel.map.sctx.pax.utils.HLSCTXPaxUtils

class HLCarMarkerItem(var context: Context, var carImage: BitmapDescriptor? = null) :
    HLMarkerItem() {

    override fun refresh() {
        super.refresh()
        updateInfoWindow()
    }

    private var infoWindowOffsetX = 0
    private var infoWindowOffsetY = 0

    /** Where the car's bubble stands from the car, in pixels; applied when the marker is next built. */
    fun setInfoWindowOffset(offsetX: Int, offsetY: Int) {
        infoWindowOffsetX = offsetX
        infoWindowOffsetY = offsetY
    }

    override fun buildMarkerOptions(): MarkerOptions {
        val mo = MarkerOptions()
        val icon = carImage ?: HLSCTXPaxUtils.getBitmapDescriptor(context, R.drawable.hl_sctx_icon_car)
        mo.icon(icon)
        mo.anchor(0.5f, 0.5f)
        // A z-index of -1 keeps the car under markers with a higher z-index, such as address and
        // icon markers at their default of 5.
        mo.zIndex(-1f)
        mo.setInfoWindowOffset(infoWindowOffsetX, infoWindowOffsetY)
        mo.setFlat(false)
        return mo
    }
}
