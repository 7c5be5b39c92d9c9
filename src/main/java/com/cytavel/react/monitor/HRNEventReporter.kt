/*
 * Sends named HRN events to the HiUBT tracker as "hl_metrics_event" points tagged with
 * MetricsReporter.TAG, and logs each one at debug level. It also keeps an enabled flag that
 * callers can set and read.
 */
package com.cytavel.react.monitor

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.react.HRNLogger
import com.cytavel.react.monitor.perf.MetricsReporter

object HRNEventReporter {
    private var enabled = false

    fun setEnabled(e: Boolean) {
        this.enabled = e
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun reportEvent(
        event: HRNEvent,
        values: Map<String, String> = emptyMap()
    ) {
        val ubtEvent = BasePointUbtEvent("hl_metrics_event", MetricsReporter.TAG)
        ubtEvent.putBusinessInfo("event", event.name)
        // Each entry is added after the "event" field, in the map's iteration order.
        values.forEach{
            ubtEvent.putBusinessInfo(it.key, it.value)
        }
        HiUBT.getInstance().track(ubtEvent)
        HRNLogger.logDebug("hrn event = ${event.name}")
    }
}
