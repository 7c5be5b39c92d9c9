package com.cytavel.adapter.compose.utils

import android.os.SystemClock

/**
 * check() is true at most once per interval milliseconds.
 */
class DoubleTapCheck(private val interval: Int = 300) {

    private var lastTime = -interval - 1L

    fun check(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastTime > interval) {
            lastTime = now
            return true
        }
        return false
    }
}
