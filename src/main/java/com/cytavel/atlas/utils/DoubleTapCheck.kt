/*
 * Debounces taps: a tap passes only if more than the interval (300 ms by default) has elapsed
 * since the last recorded time. An accepted tap resets that time.
 */
package com.cytavel.atlas.utils

import com.cytavel.publicbundle.logger.Logger
import kotlin.math.abs

class DoubleTapCheck(
    private var interval: Int = DEFAULT_INTERVAL
) {

    private var lastTapTime: Long = 0L

    fun isNotDoubleTap(): Boolean {
        Logger.debug(
            "isNotDoubleTap",
            "isNotDoubleTap:${abs(lastTapTime - System.currentTimeMillis()) > interval}"
        )

        // abs also accepts a tap after a backward clock jump larger than the interval.
        return if (abs(lastTapTime - System.currentTimeMillis()) > interval) {
            lastTapTime = System.currentTimeMillis()
            true
        } else false
    }

    fun recordTapTime() {
        lastTapTime = System.currentTimeMillis()
    }

    companion object {
        const val DEFAULT_INTERVAL = 300
    }
}
