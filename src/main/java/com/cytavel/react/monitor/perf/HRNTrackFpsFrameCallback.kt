/*
 * Counts frames and UI updates between the first and last frames seen since the last reset, on top
 * of the base frame callback. Rates are derived from the nanosecond span between those two frame
 * timestamps. resetTracking clears the counters before a new measurement window.
 */
package com.cytavel.react.monitor.perf

import com.facebook.react.bridge.ReactContext

/**
 * 帧率采集
 * 记录从首帧到最后一帧之间的帧数与 UI 更新次数
 */
class HRNTrackFpsFrameCallback constructor(reactContext: ReactContext) :
    HRNFpsFrameCallback(reactContext) {

    private var frameTotal = 0
    private var eventCount = 0
    private var startFrameTime: Long = -1
    private var lastFrameTime: Long = -1

    override fun onJsUiUpdated() {
        super.onJsUiUpdated()
        eventCount++
    }

    override fun doFrame(frameTimeNanos: Long) {
        super.doFrame(frameTimeNanos)
        if (stopped) {
            return
        }
        // A value of -1 means no frame yet, so the first frame after a reset fixes the start of
        // the window.
        if (startFrameTime == -1L) {
            startFrameTime = frameTimeNanos
        }
        lastFrameTime = frameTimeNanos
        frameTotal++
    }

    fun getElapsedFrames(): Int {
        // Subtracting one counts the gaps between frames rather than the frames: 61 frames
        // spanning one second give 60 fps.
        return frameTotal - 1
    }

    fun getTrackedCallbacks(): Int {
        return eventCount - 1
    }

    fun getFpsByFrames(): Double {
        // With one frame or none, start and end are equal, so this returns 0 rather than dividing
        // by zero.
        if (lastFrameTime == startFrameTime) {
            return 0.0
        }
        return getElapsedFrames() * 1000000000.0 / (lastFrameTime - startFrameTime)
    }

    fun getFpsByCallbacks(): Double {
        if (lastFrameTime == startFrameTime) {
            return 0.0
        }
        return getTrackedCallbacks() * 1000000000.0 / (lastFrameTime - startFrameTime)
    }

    fun getTrackedMillis(): Int {
        return ((lastFrameTime.toDouble() - startFrameTime) / 1000000).toInt()
    }

    fun resetTracking() {
        startFrameTime = -1
        lastFrameTime = -1
        frameTotal = 0
        eventCount = 0
        reset()
    }
}
