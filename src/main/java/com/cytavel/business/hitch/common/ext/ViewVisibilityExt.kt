package com.cytavel.business.hitch.common.ext

import android.view.View
import com.cytavel.mapbundle.util.UiUtils

fun hideView(view: View) {
    view.visibility = View.GONE
}

fun showView(view: View) {
    view.visibility = View.VISIBLE
}

/**
 * Shows the view with a fade in, or fades it out and then sets GONE.
 */
fun View.setVisibleAnimated(visible: Boolean, duration: Long = 200L) {
    animate().cancel()
    if (visible) {
        if (visibility != View.VISIBLE) {
            alpha = 0f
            visibility = View.VISIBLE
        }
        animate().alpha(1f).setDuration(duration).start()
    } else if (visibility == View.VISIBLE) {
        animate().alpha(0f).setDuration(duration).withEndAction { visibility = View.GONE }.start()
    }
}

/**
 * Whether the view is set visible (its own visibility, not its parents').
 */
fun View.isShowing(): Boolean = visibility == View.VISIBLE

/**
 * Runs [block] unless another throttled or quick-click-guarded run happened within [interval] ms.
 */
inline fun runThrottled(interval: Long = 500, block: () -> Unit) {
    if (!UiUtils.isFastClick(interval)) {
        block()
    }
}
