package com.cytavel.vehicle.ui.utils

import android.content.Context
import com.cytavel.ui.util.HMUIStatusBarHelper

/** Sizes of the display in pixels, for views that place themselves on the screen. */
object HMUIDisplayHelper {

    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getStatusBarHeight(context: Context): Int = HMUIStatusBarHelper.getStatusBarHeight(context)
}
