package com.cytavel.allpay.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build

/**
 * The pay pages stand in portrait. Android 8.0 refuses a fixed orientation on a translucent
 * window, so such a page is left unspecified there.
 */
object OrientationUtils {

    private fun isTranslucent(activity: Activity): Boolean {
        val attributes = activity.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent))
        val translucent = attributes.getBoolean(0, false)
        attributes.recycle()
        return translucent
    }

    private fun fixedOrientationRefused(activity: Activity) =
        Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent(activity)

    /** Portrait, unless the window may not take a fixed orientation. */
    @JvmStatic
    fun setOrientation(activity: Activity) {
        if (!fixedOrientationRefused(activity)) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /** Clears a fixed orientation where the window may not take one. */
    @JvmStatic
    fun fixOrientation(activity: Activity) {
        if (fixedOrientationRefused(activity)) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /** Both, before the window is set up. */
    @JvmStatic
    fun applyOrientation(activity: Activity) {
        fixOrientation(activity)
        setOrientation(activity)
    }
}
