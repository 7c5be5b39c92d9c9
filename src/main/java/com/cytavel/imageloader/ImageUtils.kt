package com.cytavel.imageloader

import android.content.res.Resources

/**
 * Screen figures for sizing image requests.
 */
object ImageUtils {

    fun getDensity(): Float = Resources.getSystem().displayMetrics.density

    fun dp2px(dp: Float): Int = (dp * getDensity() + 0.5f).toInt()
}
