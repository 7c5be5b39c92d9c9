/*
 * Keeps at most one running countdown for each distinct (duration, interval, stop) triple and
 * shares it among callers that ask for the same triple. start creates and starts a timer on the
 * first request for a triple and only swaps the callback on later requests; cancel and stopAll
 * stop timers and drop them from the map. Each timer holds its callback weakly. On finish, or on a
 * tick after its callback has been collected, the timer removes itself through the helper's
 * cancel. Every map change happens under a lock on the helper.
 */
package com.cytavel.magiccube.parser.timer

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class CountDownTimerHelper {


    private val timers = ConcurrentHashMap<String, CountDownTimerManager>()

    /**
     * Example: 5000, 1000, 0 gives "5000_1000_0", so two start calls with those same values share
     * one timer.
     */
    private fun buildKey(millisInFuture: Long, countDownInterval: Long, stopMillis: Long): String {
        return "${millisInFuture}_${countDownInterval}_${stopMillis}"
    }

    fun stopAll() {
        synchronized(this) {
            if (timers.isNotEmpty()) {
                timers.forEach { (_, timer) ->
                    timer.cancel()
                }
                timers.clear()
            }
        }
    }

    fun cancel(millisInFuture: Long, countDownInterval: Long, stopMillis: Long) {
        synchronized(this) {
            val key = buildKey(millisInFuture, countDownInterval, stopMillis)
            // An unknown key returns without change, so cancelling twice, or cancelling a timer
            // that has already finished, does nothing.
            val timer = timers[key] ?: return
            timer.cancel()
            timers.remove(key)
        }
    }

    fun start(
        millisInFuture: Long,
        countDownInterval: Long,
        stopMillis: Long,
        callback: ICountDownCallback
    ) {
        synchronized(this) {
            val key = buildKey(millisInFuture, countDownInterval, stopMillis)
            var timer = timers[key]
            if (timer == null) {
                timer = CountDownTimerManager(millisInFuture, countDownInterval, stopMillis)
                timer.setCallback(callback)
                timer.start()
                timers[key] = timer
            } else {
                // The running timer keeps its progress; only the listener changes, and the
                // previous callback gets no more ticks or finish.
                timer.setCallback(callback)
            }
        }
    }


    inner class CountDownTimerManager(
        private val millisInFuture: Long,
        private val countDownInterval: Long,
        private val stopMillis: Long
    ) :
        MCCountDownTimer(
            millisInFuture,
            countDownInterval, stopMillis
        ) {

        /**
         * Held weakly so a running timer does not keep the callback's owner alive.
         */
        private var callbackRef: WeakReference<ICountDownCallback>? = null

        override fun onFinish() {
            val callback = callbackRef?.get()
            callback?.onFinish()
            // Runs after the callback is told, and removes the entry so a later start with the
            // same values builds a fresh timer.
            this@CountDownTimerHelper.cancel(millisInFuture, countDownInterval, stopMillis)
        }

        override fun onTick(millisUntilFinished: Long) {
            val callback = callbackRef?.get()
            if (callback == null) {
                // the callback owner is gone, so the timer is no longer needed
                this@CountDownTimerHelper.cancel(millisInFuture, countDownInterval, stopMillis)
                return
            }
            callback.onTick(millisUntilFinished)
        }

        fun setCallback(callback: ICountDownCallback) {
            callbackRef = WeakReference(callback)
        }
    }

    interface ICountDownCallback {

        fun onFinish()

        fun onTick(millisUntilFinished: Long)
    }

}
