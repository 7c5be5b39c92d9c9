/*
 * Style settings for a drawn route: one texture, width, alpha and per-segment textures.
 */
package com.cytavel.map.sctx.overlay

import com.amap.api.maps.model.BitmapDescriptor

class HLRouteOption {
    var texture: BitmapDescriptor? = null

    var width: Float = 0F
    var alpha: Float = 0F
    var textures: List<BitmapDescriptor> = arrayListOf()
}
