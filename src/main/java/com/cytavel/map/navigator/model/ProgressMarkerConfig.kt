package com.cytavel.map.navigator.model

import androidx.annotation.DrawableRes

/**
 * The icon a waypoint shows on the navigation's progress bar, and its tap callback.
 */
class ProgressMarkerConfig {
    @DrawableRes
    var resId: Int = 0

    var clickCallback: (() -> Unit)? = null
}
