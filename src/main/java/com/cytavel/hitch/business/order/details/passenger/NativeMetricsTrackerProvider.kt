/*
 * A single shared provider whose every invoke builds a new NativeMetricsTracker instead of reusing
 * one.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.react.monitor.perf.NativeMetricsTracker

internal class NativeMetricsTrackerProvider private constructor() : () -> NativeMetricsTracker {

    override fun invoke(): NativeMetricsTracker {
        return NativeMetricsTracker()
    }

    /**
     * Holder is initialized only when getInstance first touches it, so INSTANCE is created lazily
     * and just once.
     */
    private object Holder {
        val INSTANCE = NativeMetricsTrackerProvider()
    }

    companion object {
        fun getInstance() = Holder.INSTANCE
    }
}
