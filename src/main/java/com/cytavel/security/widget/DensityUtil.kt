/*
 * Converts dp and sp values to pixels using the system display metrics, and measures the current
 * window's usable width and height. On API 30 and later, the size methods use the window metrics
 * minus the system bar insets. Earlier versions read the display metrics instead.
 */
package com.cytavel.security.widget

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowInsets
import android.view.WindowManager

object DensityUtil {

    fun dp2px(dp: Float): Int {
        // Resources.getSystem() gives the device density, not one overridden by a particular
        // context's configuration.
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncating rounds non-negative input to the nearest pixel, so 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (dp * scale + 0.5f).toInt()
    }

    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var screenWidth = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metric = windowManager.currentWindowMetrics
            val insets =
                metric.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            // getInsetsIgnoringVisibility reports system bar insets even while the bars are
            // hidden, so they are always subtracted; bounds 1080 wide with 0 side insets give
            // 1080.
            screenWidth = metric.bounds.width() - insets.left - insets.right
        } else {
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            screenWidth = metrics.widthPixels
        }
        return screenWidth
    }

    fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var screenHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metric = windowManager.currentWindowMetrics
            val insets =
                metric.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            // The top and bottom bar insets are subtracted here, so bounds 2400 tall with insets
            // 80 and 130 give 2190.
            screenHeight = metric.bounds.height() - insets.top - insets.bottom
        } else {
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            screenHeight = metrics.heightPixels
        }
        return screenHeight
    }


    fun sp2px(value: Float): Int {
        // SP scaling includes the user's font scale, and toInt truncates, so 14sp at a scaled
        // density of 2.625 gives 36.75, returned as 36.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            value,
            Resources.getSystem().displayMetrics
        ).toInt()
    }
}
