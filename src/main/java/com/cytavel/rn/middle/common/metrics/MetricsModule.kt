/*
 * Forwards a time-to-interactive timestamp from JavaScript to MetricsReporter unchanged.
 */
package com.cytavel.rn.middle.common.metrics

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.cytavel.react.monitor.perf.MetricsReporter

class MetricsModule constructor(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName(): String {
        return "MetricsModule"
    }

    /**
     * This method returns nothing to JavaScript, and the value is passed on as a Double.
     */
    @ReactMethod
    fun reportTTI(timeStamp: Double) {
        MetricsReporter.reportTti(timeStamp)
    }


}
