/*
 * Throttles clicks per view using two Long values kept in the view's tags.
 */
package com.cytavel.moped.platform.utils

import android.view.View
import com.cytavel.hellobikeatlas.R

// A click counts only if the trigger delay has passed since the last click
fun <T : View> T.isClickEnabled(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    val lastClickTime = getTriggerLastTime()
    val triggerDelay = getTriggerDelay()
    val clickEnabled = currentClickTime - lastClickTime >= triggerDelay
    // Stored even on a rejected click: with delay 500, taps at 1000, 1400 and 1800 pass only at
    // 1000.
    setTriggerLastTime(currentClickTime)
    return clickEnabled
}

/**
 * With no delay tag, -1 lets every click pass unless the clock goes backward.
 */
fun <T : View> T.getTriggerDelay(): Long = if (getTag(R.id.triggerDelayKey) != null) {
    (getTag(R.id.triggerDelayKey) as Long)
} else {
    -1
}

fun <T : View> T.getTriggerLastTime(): Long = if (getTag(R.id.triggerLastTimeKey) != null) {
    (getTag(R.id.triggerLastTimeKey) as Long)
} else {
    // Measuring from the epoch, a view's first click passes for any realistic delay.
    0
}

fun <T : View> T.setTriggerLastTime(triggerLastTime: Long) {
    setTag(R.id.triggerLastTimeKey, triggerLastTime)
}
