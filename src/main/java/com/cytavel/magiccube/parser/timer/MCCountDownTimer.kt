package com.cytavel.magiccube.parser.timer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Counts down from [millisInFuture] on the main thread, calling [onTick] every [countDownInterval]
 * with the time left, and [onFinish] once the time left reaches [stopMillis].
 */
abstract class MCCountDownTimer(
    private val millisInFuture: Long,
    private val countDownInterval: Long,
    private val stopMillis: Long
) {
    private val handler = Handler(Looper.getMainLooper())
    private var stopAt = 0L
    private var cancelled = false

    private val tick = object : Runnable {
        override fun run() {
            if (cancelled) return
            val left = stopAt - SystemClock.elapsedRealtime()
            if (left <= stopMillis) {
                onFinish()
                return
            }
            onTick(left)
            handler.postDelayed(this, minOf(countDownInterval, left - stopMillis))
        }
    }

    fun start() {
        cancelled = false
        stopAt = SystemClock.elapsedRealtime() + millisInFuture
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun cancel() {
        cancelled = true
        handler.removeCallbacks(tick)
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()
}
