package com.cytavel.ui.util

import android.content.Context

/**
 * Figures of the system status bar.
 */
object HMUIStatusBarHelper {

    /** The status bar's height in pixels, 0 when the system gives none. */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
