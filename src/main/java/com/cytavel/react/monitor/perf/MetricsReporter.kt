/*
 * Sends performance metrics as UBT point events tagged "hitch" and writes each one to the verbose
 * log. FPS, TTI and FCP each use their own event name, with a container label that defaults to
 * "hrn". FCP can be given as explicit start and end times, or derived from the hrn_timestamp query
 * parameter in the activity's intent URI.
 */
package com.cytavel.react.monitor.perf

import android.app.Activity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.react.HRNLogger
import com.cytavel.react.monitor.HRNEventReporter
import com.cytavel.react.utils.getQueryParam
import java.util.Locale

/**
 * Performance metrics reporting helper.
 */
object MetricsReporter {
    const val TAG = "hitch"

    /**
     * Locale.ENGLISH keeps a dot as the decimal separator on any device locale, e.g. 59.96 becomes
     * "60.0".
     */
    fun formatOneDecimal(value: Double): String = String.format(Locale.ENGLISH, "%.1f", value)

    fun reportFps(fps: Double, shutterRatio: Double, container: String = "hrn") {
        // Non-positive fps is dropped, so an empty measurement that yields 0 is not reported.
        if (fps <= 0.0) return

        HiUBT.getInstance().let { ubt ->
            BasePointUbtEvent("hl_metrics_fps", TAG).let {
                it.putParam("value", formatOneDecimal(fps))
                it.putParam("shutterRatio", formatOneDecimal(shutterRatio))
                it.putParam("container", container)
                ubt.track(it)
            }
        }
        HRNLogger.verbose("FPS = $fps, shutterRatio = $shutterRatio, container = $container")
    }

    fun reportTti(tti: Double, container: String = "hrn") {
        HiUBT.getInstance().let {
            BasePointUbtEvent("hl_metrics_tti", TAG).let { e ->
                e.putParam("value", formatOneDecimal(tti))
                e.putParam("container", container)
                it.track(e)
            }
        }
        HRNLogger.verbose("TTI = $tti")
    }

    fun reportFcpInterval(start: Long, end: Long, container: String = "hrn") {
        if (start <= 0) return

        // The millisecond difference is sent as an Int and is truncated to 32 bits by toInt.
        val diff = end - start
        HiUBT.getInstance().let {
            BasePointUbtEvent("hl_metrics_fcp", TAG).let { e ->
                e.putParam("value", diff.toInt())
                e.putParam("container", container)
                e.putParam("hasLocalBundle", HRNEventReporter.isEnabled().toString())
                it.track(e)
            }
        }
        HRNLogger.verbose("FCP = $diff")
    }

    fun reportFcpFromActivity(activity: Activity, container: String = "hrn") {
        // A missing or non-numeric hrn_timestamp becomes 0, and the method then returns without
        // reporting. Unlike reportFcpInterval, this event carries no hasLocalBundle parameter.
        val start = activity.intent.data.getQueryParam("hrn_timestamp")
            ?.toLongOrNull() ?: 0L
        if (start <= 0) return

        val diff = System.currentTimeMillis() - start
        HiUBT.getInstance().let {
            BasePointUbtEvent("hl_metrics_fcp", TAG).let { e ->
                e.putParam("value", diff.toInt())
                e.putParam("container", container)
                it.track(e)
            }
        }
        HRNLogger.verbose("FCP = $diff")
    }
}
