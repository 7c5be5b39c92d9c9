package com.cytavel.userbundle.business.login.utils

import android.os.SystemClock

/** Drops a second tap on the login screens that comes within half a second of the one before. */
object UserDoubleClick {

    private const val MIN_INTERVAL_MS = 500L

    private var lastClickTime = 0L

    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL_MS
        lastClickTime = now
        return fast
    }
}
