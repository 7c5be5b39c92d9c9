package com.cytavel.map.navigator.model

import android.graphics.Bitmap
import android.view.View

/**
 * What the navigation view draws in one view mode: which markers show, their bitmaps, and the
 * right-hand button menu that may replace the default one.
 */
class HLNaviViewOption {
    var showFourCorner: Boolean = true
    var fourCornerBitmap: Bitmap? = null
    var showEnd: Boolean = true
    var showWaypoint: Boolean = true
    var showPassRoute: Boolean = true
    var passRouteBitmap: Bitmap? = null
    var carBitmap: Bitmap? = null
    var hideDefaultButtonMenuView: Boolean = false
    var rightButtonMenuView: View? = null
    var showTrafficProgressBar: Boolean? = null
}
