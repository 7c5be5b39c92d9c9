/*
 * Gates Android debug logging behind a process-wide flag that starts off, so messages are dropped
 * until setEnabled(true) is called.
 */
package com.cytavel.vehiclemap.debug

import android.util.Log

object VLogger {

    private var enabled = false
    fun debugLog(tag: String, msg: String) {
        if (enabled) {
            Log.d(tag, msg)
        }
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    fun isEnabled() = enabled
}
