package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import android.content.res.Resources
import kotlin.math.ceil

object StatusBarHelper {

    /**
     * Get status bar height.
     *
     * @param context the context
     * @return the status bar height
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        return resources.getDimensionPixelSize(
            resources.getIdentifier("status_bar_height", "dimen", "android")
        )
    }

    fun dpToPx(dp: Float): Int {
        val systemResources = systemResources
        // Ceil rounds up fractional results only: 10dp at density 2.0 gives ceil(20.0) = 20.
        return ceil(dp * systemResources.displayMetrics.density).toInt()
    }

    private val systemResources: Resources
        get() = Resources.getSystem()
}
