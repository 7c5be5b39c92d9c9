package com.cytavel.configcenterclient

import android.util.Log

/**
 * The config centre's log. Debug output follows the debug flag of the configuration in use.
 */
object ConfigLogger {

    private const val TAG = "ConfigCenter"

    @Volatile
    private var debug = false

    val instance: ConfigLogger get() = this

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun isDebug(): Boolean = debug

    fun isLoggable(): Boolean = debug

    fun log(tag: String, msg: String) {
        if (debug) Log.d(tag, msg)
    }

    fun d(tag: String, msg: String) = log(tag, msg)

    fun debug(tag: String = TAG, msg: String) = log(tag, msg)

    fun info(tag: String = TAG, msg: String) {
        if (debug) Log.i(tag, msg)
    }

    fun warn(tag: String = TAG, msg: String) {
        Log.w(tag, msg)
    }

    fun error(tag: String = TAG, throwable: Throwable? = null, msg: String) {
        Log.e(tag, msg, throwable)
    }
}
