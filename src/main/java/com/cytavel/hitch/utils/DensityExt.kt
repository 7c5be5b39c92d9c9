package com.cytavel.hitch.utils

import android.content.res.Resources

/*
 * dp to pixels on the screen's density, rounded to whole pixels, in the forms hitch code
 * writes: dp2px(12), 12.dp2px(), 12.dp2px and 12.dp.
 */

private fun dpToPixels(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun dp2px(dp: Int): Int = dpToPixels(dp)

@JvmName("intDp2px")
fun Int.dp2px(): Int = dpToPixels(this)

val Int.dp2px: Int get() = dpToPixels(this)

/** The same as dp2px, in the 12.dp form. */
val Int.dp: Int get() = dpToPixels(this)

fun Double.dp2px(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5).toInt()
