package com.cytavel.hitch.utils

import android.view.View

object PopupWindowUtil {

    /**
     * Screen position for a popup's top-left corner next to anchorView: left edges aligned (right
     * edges when alignEnd), below the anchor, or above it when above is true. The content view is
     * measured unbounded first. The array is new on each call, so callers may adjust it in place.
     */
    fun calculateLocation(anchorView: View, contentView: View, alignEnd: Boolean, above: Boolean = false): IntArray {
        val anchorLoc = IntArray(2)
        anchorView.getLocationOnScreen(anchorLoc)
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val x = if (alignEnd) anchorLoc[0] + anchorView.width - contentView.measuredWidth else anchorLoc[0]
        val y = if (above) anchorLoc[1] - contentView.measuredHeight else anchorLoc[1] + anchorView.height
        return intArrayOf(x, y)
    }
}
