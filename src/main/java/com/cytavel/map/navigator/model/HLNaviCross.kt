package com.cytavel.map.navigator.model

import android.graphics.Bitmap

/**
 * Enlarged picture of the next junction.
 */
class HLNaviCross {
    var height: Int = 0

    var width: Int = 0

    var picFormat: Int = 0

    var bitmap: Bitmap? = null
}
