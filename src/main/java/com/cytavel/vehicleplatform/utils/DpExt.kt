package com.cytavel.vehicleplatform.utils

import android.content.res.Resources
import android.util.TypedValue

/**
 * dp to px with the system display metrics; the Int forms truncate, e.g. 3dp at density 1.5 gives
 * 4.
 */
fun dpToPx(dp: Int): Int = dp.dpToPx()

@JvmName("intDpToPx")
fun Int.dpToPx(): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

fun Float.dpToPx(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

/** dp to px for fractional dp such as a 0.5dp hairline; truncates like the Int form. */
fun Double.decimalDpToPx(): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

/** sp to px with the system display metrics (font scale included); truncates like dpToPx. */
fun spToPx(sp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), Resources.getSystem().displayMetrics).toInt()
