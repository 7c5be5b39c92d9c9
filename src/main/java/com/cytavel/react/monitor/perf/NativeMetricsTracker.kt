/*
 * Implements MetricsTracker for the native container. It stores start, first-draw and interactive
 * timestamps in a concurrent map and turns them into FCP and TTI reports, then reports FPS from a
 * lazily created NativeFpsTracker. trackContainerStart must run before reportMetrics for FCP or
 * TTI to be sent, and startFpsTracking must run before it for a nonzero FPS. reportMetrics stops
 * the FPS tracker, which clears its totals, so a second report without restarting tracking sends
 * no FPS.
 */
package com.cytavel.react.monitor.perf

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import com.cytavel.react.utils.getQueryParam
import java.util.concurrent.ConcurrentHashMap

class NativeMetricsTracker : MetricsTracker {

    private val containerTimestamps = ConcurrentHashMap<String, Long>()
    private val fpsTracker: NativeFpsTracker by lazy { NativeFpsTracker() }

    override fun trackContainerStart(activity: Activity) {
        // 记录容器启动时间
        val startTime = activity.intent.data.getQueryParam("hrn_timestamp")
            ?.toLongOrNull() ?: 0L
        // A missing or unparsable hrn_timestamp is stored as 0, which reportMetrics skips.
        containerTimestamps[CONTAINER_START_KEY] = startTime

        // 监听内容显示时间
        val decorView = activity.findViewById<View>(android.R.id.content)
        decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself on the first pre-draw, so only the first draw of the
                // content view is timed. Returning true lets that draw go ahead.
                decorView.viewTreeObserver.removeOnPreDrawListener(this)
                containerTimestamps[CONTENT_APPEARED_KEY] = System.currentTimeMillis()
                return true
            }
        })
    }

    fun markTimeToInteractive() {
        containerTimestamps[TIME_TO_INTERACTIVE_KEY] = System.currentTimeMillis()
    }

    override fun reportMetrics() {
        // 上报启动时间指标
        containerTimestamps[CONTAINER_START_KEY]?.takeIf { it > 0 }?.let { startTime ->
            containerTimestamps[CONTENT_APPEARED_KEY]?.takeIf { it > 0 }?.let { appearTime ->
                MetricsReporter.reportFcpInterval(startTime, appearTime, "native")
            }
            containerTimestamps[TIME_TO_INTERACTIVE_KEY]?.takeIf { it > 0 }?.let { tti ->
                MetricsReporter.reportTti((tti - startTime).toDouble(), "native")
            }
            // Only the start key is removed; the content-appeared and TTI entries stay in the map.
            containerTimestamps.remove(CONTAINER_START_KEY)
        }

        // 上报 FPS 指标
        MetricsReporter.reportFps(
            fpsTracker.getAverageFps(),
            fpsTracker.getLowFpsRate(),
            "native"
        )
        fpsTracker.stop()
    }

    override fun startFpsTracking(activity: Activity) {
        // The per-window callback is empty; only the tracker's accumulated totals are used.
        fpsTracker.start {}
    }

    companion object {
        const val CONTAINER_START_KEY = "CONTAINER_START"
        const val CONTENT_APPEARED_KEY = "CONTENT_APPEARED"
        const val TIME_TO_INTERACTIVE_KEY = "TIME_TO_INTERACTIVE"
    }
}
