package com.cytavel.react.monitor.perf

import android.app.Activity

/**
 * Metrics tracking interface
 */
interface MetricsTracker {
    /**
     * Tracks the container start event
     */
    fun trackContainerStart(activity: Activity)

    /**
     * Reports performance metrics including FCP, TTI and FPS
     */
    fun reportMetrics()

    /**
     * Starts FPS tracking for the given activity
     */
    fun startFpsTracking(activity: Activity)
}
