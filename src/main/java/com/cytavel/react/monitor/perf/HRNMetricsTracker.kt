/*
 * Measures a React Native page's time to first content and its frame-rate stutters, then passes
 * both to MetricsReporter. The start time comes from a query parameter of the launch intent, and
 * the end time comes from the first CONTENT_APPEARED marker, which a one-shot listener registered
 * at construction catches; both are kept in the shared timestamps map. FPS tracking begins once a
 * React context exists, and a periodic timer counts ticks with low UI or JS fps. reportMetrics
 * sends both results and stops the timer, so it belongs after the tracking calls.
 */
package com.cytavel.react.monitor.perf

import android.app.Activity
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.cytavel.react.HRNLogger
import com.cytavel.react.utils.getQueryParam
import java.util.concurrent.ConcurrentHashMap

/**
 * HRN页面性能监控跟踪器实现类
 */
class HRNMetricsTracker(val reactInstanceManager: ReactInstanceManager) :
    MetricsTracker {

    /**
     * Null until tracking first starts, which makes reportMetrics skip the FPS report; once
     * created it is reused.
     */
    private var fpsCallback: HRNTrackFpsFrameCallback? = null
    private var nativeFpsStutters = 0
    private var jsFpsStutters = 0

    /**
     * Keyed by CONTAINER_START_KEY and the CONTENT_APPEARED marker name.
     */
    private val timestamps: ConcurrentHashMap<String, Long> = ConcurrentHashMap()
    /**
     * The !! needs a live React context, which the public overload waits for; later calls reset
     * the existing callback instead of building a new one.
     */
    private fun startFpsTracking() {
        if (fpsCallback == null) {
            fpsCallback = HRNTrackFpsFrameCallback(reactInstanceManager.currentReactContext!!)
        } else {
            fpsCallback!!.resetTracking()
        }
        fpsTimer.start()
    }

    private val hrnListener: ReactMarker.MarkerListener by lazy {
        object : ReactMarker.MarkerListener {
            override fun logMarker(
                name: ReactMarkerConstants,
                tag: String?,
                instanceKey: Int
            ) {
                when (name) {
                    ReactMarkerConstants.CONTENT_APPEARED -> {
                        timestamps[ReactMarkerConstants.CONTENT_APPEARED.name] =
                            System.currentTimeMillis()
                        // The listener removes itself after the first hit, so only the first
                        // content appearance is timed.
                        ReactMarker.removeListener(this)
                    }
                    else -> {}
                }
            }
        }
    }


    init {
        ReactMarker.addListener(hrnListener)
    }

    private val fpsTimer = object : HRNTimer(1000) {
        override fun stop() {
            super.stop()
            fpsCallback?.stop()
        }

        override fun start(immediate: Boolean) {
            super.start(immediate)
            fpsCallback?.start()
        }
    }.apply {
        setTickBlock {
            fpsCallback?.let {
                // A zero fps counts as no data rather than a stutter: uiFps 18 adds one stutter,
                // while 0 or 30 add none.
                if (it.uiFps < 24 && it.uiFps > 0) {
                    nativeFpsStutters++
                    HRNLogger.verbose("hrn native fps = " + it.uiFps + ", hrnNativeFpsStutters = " + nativeFpsStutters)
                }
                if (it.jsFps < 24 && it.jsFps > 0) {
                    jsFpsStutters++
                    HRNLogger.verbose("hrn native fps = " + it.jsFps + ", hrnJSFpsStutters = " + jsFpsStutters)
                }
                it.reset()
            }
        }
    }


    override fun trackContainerStart(activity: Activity) {
        timestamps[CONTAINER_START_KEY] =
            activity.intent.data.getQueryParam("hrn_timestamp").toLongOrNull() ?: 0
    }

    override fun reportMetrics() {
        val containerStart = timestamps[CONTAINER_START_KEY] ?: 0
        if (containerStart > 0) {
            val contentAppearedTime = timestamps[ReactMarkerConstants.CONTENT_APPEARED.name] ?: 0
            if (contentAppearedTime > 0) {
                MetricsReporter.reportFcpInterval(containerStart, contentAppearedTime, "")
            }
            // Removing the key stops a later call from reporting the same interval again; if
            // content has not appeared yet, that interval is dropped.
            timestamps.remove(CONTAINER_START_KEY)
        }

        fpsCallback?.let {
            val hrnNativeFpsStuckRate =
                (1000.0 * nativeFpsStutters / it.getTrackedMillis())
            val hrnJSFpsStuckRate =
                (1000.0 * jsFpsStutters / it.getTrackedMillis())

            MetricsReporter.reportFps(it.getFpsByFrames(), hrnNativeFpsStuckRate, "")
            MetricsReporter.reportFps(it.getFpsByCallbacks(), hrnJSFpsStuckRate, "")
        }

        fpsTimer.stop()
    }

    override fun startFpsTracking(activity: Activity) {
        if (reactInstanceManager.currentReactContext == null) {
            HRNLogger.verbose("startFpsFrameCallback when ReactContext not initialized")
            // Defers the start until the context is initialized; the listener removes itself, so
            // tracking starts only once.
            reactInstanceManager.addReactInstanceEventListener(object :
                ReactInstanceManager.ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext) {
                    reactInstanceManager.removeReactInstanceEventListener(this)
                    startFpsTracking()
                }
            })
        } else {
            HRNLogger.verbose("startFpsFrameCallback when ReactContext has initialized")
            startFpsTracking()
        }
    }

    companion object {
        const val CONTAINER_START_KEY = "CONTAINER_START"
    }

}
