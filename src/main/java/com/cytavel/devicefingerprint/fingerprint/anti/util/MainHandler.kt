/*
 * Wraps one Handler bound to the main Looper so that code on any thread can post, delay,
 * prioritise or cancel Runnables on the main thread.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.util

import android.os.Handler
import android.os.Looper
import android.os.Message

object MainHandler {

    private val handler: Handler = Handler(Looper.getMainLooper())

    fun postDelayed(delayMillis: Long, runnable: Runnable) {
        handler.postDelayed(runnable, delayMillis)
    }

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    fun postAtFrontOfQueue(runnable: Runnable) {
        // The Runnable is wrapped in a Message so it is dispatched ahead of messages already
        // queued.
        handler.sendMessageAtFrontOfQueue(Message.obtain(handler, runnable))
    }

    fun removeCallbacks(runnable: Runnable) {
        // Drops only pending posts of this same Runnable instance.
        handler.removeCallbacks(runnable)
    }
}
