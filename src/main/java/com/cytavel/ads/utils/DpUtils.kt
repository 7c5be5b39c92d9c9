package com.cytavel.ads.utils

import android.content.res.Resources

/**
 * dp to px with the system's display density.
 */
object DpUtils {

    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
