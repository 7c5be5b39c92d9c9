/*
 * Runs an action on the main thread every interval milliseconds until the action returns true or
 * stop is called; the first run also waits one interval.
 */
package com.cytavel.hitchplatform.utils

import android.os.Handler
import android.os.Looper
import android.os.Message

internal class HitchHandleTimer(private val interval: Long = 0, private var action: (() -> Boolean)? = null) :
        Handler(Looper.getMainLooper()) {

    private var stopped = false

    fun stop() {
        stopped = true
        removeMessages(WHAT_TICK)
    }

    fun start() {
        stopped = false
        sendEmptyMessageDelayed(WHAT_TICK, interval)
    }

    override fun handleMessage(msg: Message) {
        when {
            stopped -> return
            msg.what != WHAT_TICK -> return
            // A null action counts as true, so the loop ends after the first tick; only a false
            // result schedules the next one.
            !(action?.invoke() ?: true) -> {
                sendEmptyMessageDelayed(WHAT_TICK, interval)
            }
        }
    }

    companion object {
        internal const val WHAT_TICK = 99
    }
}
