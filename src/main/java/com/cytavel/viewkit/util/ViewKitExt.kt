package com.cytavel.viewkit.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/*
 * Sizes and visibility helpers of the view kit. Sizes are dp on the screen's density, rounded to
 * whole pixels.
 */

private fun dpToPixels(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun dpToPx(dp: Int): Int = dpToPixels(dp.toFloat())

fun Number.dpToPx(): Int = dpToPixels(toFloat())

fun Number.numberDpToPx(): Int = dpToPixels(toFloat())

fun Int.intDpToPx(): Int = dpToPixels(toFloat())

fun dp2px(dp: Int): Int = dpToPixels(dp.toFloat())

@JvmName("intDp2px")
fun Int.dp2px(): Int = dpToPixels(toFloat())

val Int.dp: Int get() = dpToPixels(toFloat())

val Int.px: Int get() = dpToPixels(toFloat())

fun View.show() {
    visibility = View.VISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

/** Shows the text, or hides the view when there is none. */
fun TextView.setTextOrGone(text: CharSequence?) {
    if (text.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        this.text = text
        visibility = View.VISIBLE
    }
}

fun View.drawableOf(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

fun Context.drawableOf(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun Fragment.getResString(@StringRes id: Int): String = getString(id)
