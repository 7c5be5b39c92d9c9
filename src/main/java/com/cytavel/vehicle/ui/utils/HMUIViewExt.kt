/*
 * Converts numbers to pixels using the system display density, or the scaled density for sp. The
 * plain forms drop any fraction before scaling, so at density 2, 1.5.dp is 2 while 1.5.dpFloat is
 * 3.
 */
package com.cytavel.vehicle.ui.utils

import android.content.res.Resources

val Number.dp: Int
    get() = (this.toInt() * Resources.getSystem().displayMetrics.density).toInt()

val Number.dpFloat: Int
    get() = (this.toFloat() * Resources.getSystem().displayMetrics.density).toInt()

val Number.sp: Int
    get() = (this.toInt() * Resources.getSystem().displayMetrics.scaledDensity).toInt()

val Number.spFloat: Int
    get() = (this.toFloat() * Resources.getSystem().displayMetrics.scaledDensity).toInt()

@JvmName("intDpToPx")
fun Int.dpToPx(): Int = this.dp

fun dpToPx(dp: Int): Int = dp.dp

fun Int.dp2px(): Int = this.dp
