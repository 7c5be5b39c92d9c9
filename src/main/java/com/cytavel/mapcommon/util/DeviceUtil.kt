/*
 * Reads the current display's width or height in pixels from an Activity, filling a fresh
 * DisplayMetrics on each call.
 */
package com.cytavel.mapcommon.util

import android.app.Activity
import android.util.DisplayMetrics

fun getScreenWidth(context: Activity): Int {
    val outMetrics = DisplayMetrics()
    context.windowManager.defaultDisplay.getMetrics(outMetrics)
    return outMetrics.widthPixels
}

fun getScreenHeight(context: Activity): Int {
    val outMetrics = DisplayMetrics()
    context.windowManager.defaultDisplay.getMetrics(outMetrics)
    return outMetrics.heightPixels
}
