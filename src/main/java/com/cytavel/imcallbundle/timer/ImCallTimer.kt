/*
 * Counts call time in whole seconds as a singleton: start() posts a runnable that notifies each
 * registered TimerCallback, increments the count and reposts itself every 1000 ms, and reset()
 * drops pending posts and zeroes the count while callbacks stay registered.
 */
package com.cytavel.imcallbundle.timer

import android.os.Handler
import com.cytavel.publicbundle.logger.Logger

object ImCallTimer {

    private var elapsedSeconds = 0L

    private val callbacks: MutableList<TimerCallback> = mutableListOf()

    private val handler = Handler()

    // Notifies the callbacks, then counts one second and reschedules itself
    private val timeRunnable by lazy {
        object : Runnable {
            override fun run() {
                callbacks.takeIf { it.isNotEmpty() }?.forEach { it.onTick() }
                Logger.info("ImCallTimer", "timeRunnable")
                elapsedSeconds++
                handler.postDelayed(this, 1000)
            }
        }
    }

    fun reset() {
        elapsedSeconds = 0L
        handler.removeCallbacksAndMessages(null)
    }

    fun addCallback(callback: TimerCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    fun removeCallback(callback: TimerCallback) {
        if (callbacks.isNotEmpty()) {
            val indexOf = callbacks.indexOf(callback)
            if (indexOf >= 0)
                callbacks.removeAt(indexOf)
        }
    }

    fun start() {
        handler.postDelayed(timeRunnable, 0)
    }

    fun getElapsedSeconds(): Long = elapsedSeconds

    fun getFormattedElapsed(): String = formatDuration(getElapsedSeconds())

    fun formatDuration(duration: Long): String {
        // Zero or negative gives an empty string; otherwise minutes and seconds are each split
        // into tens and units digits, e.g. 125 gives 2 and 5, so "02:05", and 6000 gives minutes
        // 100, so "100:00".
        if (duration > 0) {
            val minutes = duration / 60
            val seconds = duration % 60
            return String.format("%d%d:%d%d", minutes / 10, minutes % 10, seconds / 10, seconds % 10)
        }
        return ""
    }

    interface TimerCallback {
        fun onTick()
    }
}
