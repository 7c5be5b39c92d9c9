package com.cytavel.library.lego.utils

import android.os.SystemClock

/**
 * 防止重复点击
 */
fun throttleClick(interval: Long = 500L, f: () -> Unit) {
    // f is skipped whenever ClickHelper.isFastClick(interval) reports true.
    if (!ClickHelper.isFastClick(interval)) {
        f()
    }
}

object ClickHelper {
    private var lastClickTime: Long? = null

    /**
     * True when this click comes within interval ms of the last one that got through; a click that
     * gets through starts a new interval.
     */
    @Synchronized
    fun isFastClick(interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime?.let { now - it < interval } == true) {
            return true
        }
        lastClickTime = now
        return false
    }
}
