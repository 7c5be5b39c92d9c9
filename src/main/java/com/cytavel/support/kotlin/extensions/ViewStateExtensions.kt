package com.cytavel.support.kotlin.extensions

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Visibility, resource and click-timing extensions. Every "if"/"OrGone" form below hides with
 * GONE, which frees the layout space.
 */

private const val DEFAULT_DELAY_MILLIS = 500L

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun View.visible(isVisible: Boolean = true) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.visibleIf(condition: Boolean) = visible(condition)

fun View.showIf(condition: Boolean) = visible(condition)

@JvmName("showViewIf")
fun showIf(view: View, condition: Boolean) = view.visible(condition)

fun View.visibleOrGone(isVisible: Boolean) = visible(isVisible)

fun View.setVisibleOrGone(isVisible: Boolean) = visible(isVisible)

fun View.visibility(isVisible: Boolean) = visible(isVisible)

fun View.showView(isVisible: Boolean) = visible(isVisible)

fun View.isShow(isVisible: Boolean) = visible(isVisible)

/**
 * Lays the view out and draws it again.
 */
fun View.refreshView() {
    requestLayout()
    invalidate()
}

fun View.resString(@StringRes resId: Int): String = context.getString(resId)

fun View.getString(@StringRes resId: Int): String = context.getString(resId)

fun View.getStringRes(@StringRes resId: Int): String = context.getString(resId)

@ColorInt
fun View.getColorRes(@ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)

@ColorInt
fun View.getColorCompat(@ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)

/**
 * action runs on the main thread after delayMillis.
 */
fun runDelayed(delayMillis: Long = DEFAULT_DELAY_MILLIS, action: () -> Unit) {
    mainHandler.postDelayed({ action() }, delayMillis)
}

fun runWithDelay(delayMillis: Long = DEFAULT_DELAY_MILLIS, action: () -> Unit) =
    runDelayed(delayMillis, action)

/**
 * These run action now unless another one ran within intervalMillis (see throttleClick); a
 * dropped call is not run later.
 */
fun debounceClick(intervalMillis: Long = DEFAULT_DELAY_MILLIS, action: () -> Unit) =
    throttleClick(intervalMillis, action)

fun throttleRun(intervalMillis: Long = DEFAULT_DELAY_MILLIS, action: () -> Unit) =
    throttleClick(intervalMillis, action)

fun runClickAction(intervalMillis: Long = DEFAULT_DELAY_MILLIS, action: () -> Unit) =
    throttleClick(intervalMillis, action)

fun launchAtInterval(intervalMillis: Long = DEFAULT_DELAY_MILLIS, action: () -> Unit) =
    throttleClick(intervalMillis, action)
