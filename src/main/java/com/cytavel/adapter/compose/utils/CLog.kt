package com.cytavel.adapter.compose.utils

import android.util.Log

/**
 * Debug log of the compose framework under one tag: key/value lines (a) and events (b).
 */
class CLog(private val tag: String) {

    fun a(key: String, value: String) {
        Log.d(tag, "$key: $value")
    }

    fun a(message: String) {
        Log.d(tag, message)
    }

    fun b(event: String) {
        Log.i(tag, "event: $event")
    }
}
