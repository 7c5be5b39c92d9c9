package com.cytavel.map.navigator.model

import android.graphics.Bitmap

/**
 * A marker the navigation map draws at a waypoint: its icon, anchor, z-index and tap callback (a
 * marker without a callback ignores taps).
 */
class NaviMarkerConfig {
    var bitmap: Bitmap? = null

    var anchorU: Float = 0.5f

    var anchorV: Float = 1.0f

    var zIndex: Float = 0f

    var clickCallback: (() -> Unit)? = null
}
