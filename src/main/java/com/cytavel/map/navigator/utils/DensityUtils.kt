package com.cytavel.map.navigator.utils

import android.content.Context

/**
 * Density conversion for the navigator's views.
 */
object DensityUtils {
    /** Rounds to the nearest pixel. */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
