/*
 * Rejects taps arriving within a set interval of the last accepted or recorded tap.
 */
package com.cytavel.library.lego.utils

import android.os.SystemClock
import kotlin.math.abs

/**
 * 主要解决快速点击多次导致点击 click 事件多次回调的问题
 * @param interval 设置多次点击的时间间隔。时间默认的时间间隔为 50ms
 */
class DoubleTapCheck(private val interval: Int = DEFAULT_INTERVAL) {
    private var lastTapTime: Long = 0

    companion object {
        const val DEFAULT_INTERVAL = 50
    }

    fun isIntervalPassed(): Boolean {
        // A tap passes only if more than interval ms separate now and the stored time; a pass
        // restarts the window, as updateTapTime also does.
        if (abs(lastTapTime - SystemClock.elapsedRealtime()) > interval) {
            lastTapTime = SystemClock.elapsedRealtime()
            return true
        }

        return false
    }

    fun updateTapTime() {
        lastTapTime = SystemClock.elapsedRealtime()
    }
}
