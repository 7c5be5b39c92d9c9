/*
 * Runs one shared countdown that can be paused and resumed from static calls. The companion lazily
 * creates a single CountDownTimerUtil with a 5000 ms duration and a 1 ms interval. Each start
 * swaps in a fresh MyCountDownTimer, and each stop cancels it and reports the time left. The inner
 * timer updates the companion's isRunning flag and forwards ticks and finish to whichever listener
 * the outer instance holds. The value returned by stopCountDown is meant to be passed back to
 * startToCountDown to resume.
 */
package com.cytavel.ads.utils

import android.os.CountDownTimer

class CountDownTimerUtil private constructor(
    millisInFuture: Long,
    countDownInterval: Long
) {

    companion object {
        /**
         * 默认间隔1毫秒
         */
        private const val DefauteCountDownInterval = 1L

        /**
         * 最大时间5秒
         */
        private const val DefauteMillisInFuture = 5 * 1000L

        /**
         * Shared by all timers: set true when startToCountDown starts one, and false on
         * stopCountDown or when a timer runs out on its own.
         */
        private var isRunning = false

        /**
         * Lazily created; cancel() clears it, so the next call builds a fresh instance with the
         * defaults.
         */
        private var countDownTimerUtil: CountDownTimerUtil? = null

        /**
         * Every static entry point goes through this, so the first call fixes the instance at 5000
         * ms and 1 ms, and later calls reuse it.
         */
        private fun getDefault() =
            newInstance(DefauteMillisInFuture, DefauteCountDownInterval)

        /**
         * 停止倒计时并释放单例
         */
        fun cancel() {
            stopCountDown()
            countDownTimerUtil = null
        }

        /**
         * return if the timer is running
         */
        fun isRunning(): Boolean {
            return isRunning
        }

        /**
         * 返回单例，已存在时忽略参数
         */
        fun newInstance(millisInFuture: Long, countDownInterval: Long): CountDownTimerUtil {
            if (countDownTimerUtil == null) {
                countDownTimerUtil = CountDownTimerUtil(millisInFuture, countDownInterval)
            }
            return countDownTimerUtil!!
        }

        fun startToCountDown(
            currentTime: Long,
            countDownInterval: Long,
            onCountDownTimerListener: OnCountDownTimerListener?
        ) {
            val countDownTimerUtil = getDefault()
            // Acts only while the current timer is paused or not yet started; while one is
            // ticking, the call does nothing, not even replacing the listener.
            if (countDownTimerUtil.countDownTimer.ismCancelled()) {
                // Example: 3200 rebuilds a 3200 ms timer, resuming where a stop left off; 0
                // rebuilds the full 5000 ms timer with a 1 ms interval and ignores
                // countDownInterval; a negative value rebuilds nothing and restarts the existing
                // timer object.
                if (currentTime > 0.005f) {
                    // 暂停后，继续执行
                    countDownTimerUtil.setContinueCountDownTimer(currentTime, countDownInterval)
                } else if (currentTime == 0L) {
                    countDownTimerUtil.setContinueCountDownTimer()
                }
                countDownTimerUtil.countDownTimer.toStart()
                this.isRunning = true
                // The listener is attached after start() and replaces any earlier one.
                countDownTimerUtil.setOnCountDownTimerListener(onCountDownTimerListener)
            }
        }

        fun stopCountDown(): Long {
            val countDownTimerUtil = getDefault()
            // Detaching the listener before cancelling means no onNext or onFinish reaches the old
            // caller after the stop.
            countDownTimerUtil.setOnCountDownTimerListener(null)
            this.isRunning = false
            // Returns the remaining ms from the last tick, or the whole time if no tick has
            // happened yet. Callers can pass this back to startToCountDown to resume.
            return countDownTimerUtil.countDownTimer.toStop()
        }

    }

    /**
     * Replaced through setContinueCountDownTimer on each resume, which startToCountDown does only
     * while the current one reports cancelled.
     */
    var countDownTimer = MyCountDownTimer(millisInFuture, countDownInterval)

    /**
     * 使用默认时间重建倒计时
     */
    fun setContinueCountDownTimer(): MyCountDownTimer {
        countDownTimer = MyCountDownTimer(
            DefauteMillisInFuture,
            DefauteCountDownInterval
        )
        return countDownTimer
    }

    /**
     * 使用自定义时间重建倒计时
     */
    fun setContinueCountDownTimer(
        currentTime: Long,
        countDownInterval: Long
    ): MyCountDownTimer {
        countDownTimer = MyCountDownTimer(
            currentTime,
            countDownInterval
        )
        return countDownTimer
    }


    /**
     * 设置倒计时监听器。
     */
    fun setOnCountDownTimerListener(listener: OnCountDownTimerListener?) {
        onCountDownTimerListener = listener
    }

    private var onCountDownTimerListener: OnCountDownTimerListener? = null

    /**
     * 倒计时监听器。
     */
    interface OnCountDownTimerListener {

        /**
         * 当倒计时开始时调用此方法。并且每隔[countDownInterval]毫秒调用一次方法。
         */
        fun onNext(
            millisUntilFinished: Long
        )

        /**
         * 当倒计时结束时调用方法。
         */
        fun onFinish()
    }

    inner class MyCountDownTimer
    /**
     * @param millisInFuture    表示以毫秒为单位 倒计时的总数
     *
     *
     * 例如 millisInFuture=1000 表示1秒
     *
     * @param countDownInterval 表示以毫秒为单位 回调的间隔
     */
        (millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        // Starts true so a newly built timer counts as startable by toStart; onTick clears it, and
        // onFinish or toStop sets it again.
        private var mCancelled = true
        // Holds the last remaining time seen in onTick, and the full duration until the first tick
        // arrives.
        private var currentTime: Long = millisInFuture

        /**
         * 倒计时是否已暂停
         */
        fun ismCancelled(): Boolean {
            return mCancelled
        }

        override fun onFinish() {
            setCancelled(true)
            // Writes the companion flag directly, because a timer that has run out is no longer
            // running.
            isRunning = false
            if (onCountDownTimerListener != null) {
                onCountDownTimerListener!!.onFinish()
            }
        }

        /**
         * @param millisUntilFinished 表示 倒计时剩余的毫秒数
         */
        override fun onTick(millisUntilFinished: Long) {
            currentTime = millisUntilFinished
            setCancelled(false)
            if (onCountDownTimerListener != null) {
                onCountDownTimerListener!!.onNext(millisUntilFinished)
            }
        }

        /**
         * 设置暂停状态
         */
        fun setCancelled(cancelled: Boolean) {
            if (mCancelled != cancelled) { //只处理改变状态事件
                mCancelled = cancelled
            }
        }

        /**
         * 开始倒计时
         */
        fun toStart() {
            // Keeps start() from being called a second time on a timer that is already ticking.
            if (ismCancelled()) {
                start()
            }
        }

        /**
         * 停止计时。并且返回当前倒计时剩余时间。
         */
        fun toStop(): Long {
            if (!ismCancelled()) {
                setCancelled(true)
            }
            // CountDownTimer.cancel runs even if no tick has happened yet, so a pending first tick
            // is dropped as well.
            cancel()
            return currentTime
        }
    }

}
