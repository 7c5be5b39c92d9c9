package com.cytavel.allpay.utils

import android.content.Context

/** Sizes given against the pay pages' design width (375 wide), scaled to this screen's width. */
object SizeUtil {

    private const val DESIGN_WIDTH = 375f

    /** [size] on the design, in pixels on this screen. */
    @JvmStatic
    fun scaleToDesignWidth(context: Context, size: Int): Int {
        return (size * context.resources.displayMetrics.widthPixels / DESIGN_WIDTH + 0.5f).toInt()
    }
}
