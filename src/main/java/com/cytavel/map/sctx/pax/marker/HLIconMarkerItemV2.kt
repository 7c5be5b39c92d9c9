package com.cytavel.map.sctx.pax.marker

import android.content.Context

import com.cytavel.map.maps.model.BitmapDescriptor

/**
 * Icon marker whose anchor may be changed while it is on the map (the traffic-light and countdown
 * markers); centred until set.
 */
class HLIconMarkerItemV2(context: Context, iconImage: BitmapDescriptor? = null, index: Float = 5F) :
    HLIconMarkerItem(context, iconImage, index) {

    override var anchorX = 0.5f
        set(value) {
            field = value
            setAnchor(value, anchorY)
        }
    override var anchorY = 0.5f
        set(value) {
            field = value
            setAnchor(anchorX, value)
        }
}
