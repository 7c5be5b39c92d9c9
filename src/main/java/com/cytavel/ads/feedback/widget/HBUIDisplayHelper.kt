package com.cytavel.ads.feedback.widget

import android.content.Context

/** Screen measures the ad views lay themselves out by. */
object HBUIDisplayHelper {

    /** The height of the system status bar, 0 when the system has none. */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
