/*
 * Measures frame rate with a Choreographer frame callback that re-posts itself on every frame.
 * Frames are counted in windows of at least one second. Each window's rate goes to the caller's
 * callback and counts as a low window when it is between 1 and 23. Totals from the first to the
 * last frame feed the average FPS and the low-window rate. stop unregisters the callback and
 * resets every counter, so readings must be taken before calling it.
 */
package com.cytavel.react.monitor.perf

import android.view.Choreographer

class NativeFpsTracker {
    private var frameCount = 0
    private var windowStartNanos = 0L
    private var callback: ((Int) -> Unit)? = null
    private var totalFrames = 0L
    private var firstFrameNanos = -1L
    private var lastFrameNanos = -1L
    private var lowFpsWindows = 0L
    
    // 使用 Choreographer 进行帧回调监听
    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // A windowStartNanos of 0 means no window is open, so the first frame opens one.
            if (windowStartNanos == 0L) windowStartNanos = frameTimeNanos

            frameCount++
            totalFrames++

            if (firstFrameNanos == -1L) {
                firstFrameNanos = frameTimeNanos
            }
            lastFrameNanos = frameTimeNanos

            val elapsedMs = (frameTimeNanos - windowStartNanos) / 1_000_000
            if (elapsedMs >= 1000) {
                // Example: 62 frames over 1033 ms gives 62*1000/1033 = 60 after integer division.
                val fps = (frameCount * 1000 / elapsedMs).toInt()
                callback?.invoke(fps)
                if (fps < 24 && fps > 0) {
                    lowFpsWindows++
                }
                frameCount = 0
                windowStartNanos = frameTimeNanos
            }

            // 继续监听下一帧
            Choreographer.getInstance().postFrameCallbackDelayed(this, 0L)
        }
    }

    fun getAverageFps(): Double {
        if (lastFrameNanos == firstFrameNanos) {
            return 0.0
        }

        val diff = lastFrameNanos - firstFrameNanos
        // totalFrames includes the first frame, so 61 frames spanning exactly one second read as
        // 61.0.
        return 1_000_000_000.0 * totalFrames / diff
    }

    /**
     * 开始监听帧率
     */
    fun start(callback: (Int) -> Unit) {
        this.callback = callback
        // 启动帧回调监听
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    fun getDurationMillis(): Int {
        return ((lastFrameNanos.toDouble() - firstFrameNanos) / 1_000_000).toInt()
    }

    fun getLowFpsWindowCount(): Long {
        return lowFpsWindows
    }

    fun getLowFpsRate(): Double {
        if (getDurationMillis() == 0) {
            return 0.0
        }
        // The result is low windows per second of tracked time: 3 low windows over 30000 ms give
        // 0.1.
        return lowFpsWindows * 1000.0 / getDurationMillis()
    }

    fun stop() {
        Choreographer.getInstance().removeFrameCallback(frameCallback)
        callback = null
        frameCount = 0
        windowStartNanos = 0L
        totalFrames = 0L
        firstFrameNanos = -1L
        lastFrameNanos = -1L
        lowFpsWindows = 0L
    }
}
