package com.cytavel.react.monitor.crash

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.util.concurrent.ConcurrentHashMap

/**
 * RN module "NativeErrorReporter": JS sets the crash reports' common params (categoryId, ssid,
 * logVersion); the native crash channels read them, each with its own fallback.
 */
class NativeErrorReporterModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName(): String = "NativeErrorReporter"

    @ReactMethod
    fun setParam(key: String, value: String) {
        params[key] = value
    }

    companion object {
        private val params = ConcurrentHashMap<String, String>()

        /**
         * An unset or empty param gives the fallback.
         */
        fun getParam(key: String, fallback: String): String =
            params[key]?.takeIf { it.isNotEmpty() } ?: fallback
    }
}
