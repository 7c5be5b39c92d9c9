/*
 * Extension helpers for views: visibility switching, string and color lookup through the view's
 * own context, a click throttle and a medium sans-serif typeface.
 */
package com.cytavel.support.kotlin.extensions

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun View.getViewString(@StringRes strRes: Int): String = context.getString(strRes)

/**
 * Runs action only when FastClickHelper reports that the call is not a fast click within
 * intervalMillis, which defaults to 500 ms.
 */
fun throttleClick(intervalMillis: Long = 500L, action: () -> Unit) {
    FastClickHelper.isFastClick(intervalMillis).let {
        if (!it) {
            action()
        }
    }
}

fun View.hide(): Unit {
    visibility = View.GONE
}

/**
 * Passing false hides the view with GONE, so it also gives up its layout space.
 */
fun View.setVisible(visibile: Boolean) {
    if (visibile) {
        show()
    } else {
        hide()
    }
}

@ColorInt
fun View.getViewColor(@ColorRes color: Int): Int = ContextCompat.getColor(context, color)

fun View.invisible(): Unit {
    visibility = View.INVISIBLE
}

fun View.show(): Unit {
    visibility = View.VISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.isGone(): Boolean = visibility == View.GONE

/**
 * The medium (semi-bold) face used for emphasised labels.
 */
fun TextView.applyTextStyle() {
    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
}
