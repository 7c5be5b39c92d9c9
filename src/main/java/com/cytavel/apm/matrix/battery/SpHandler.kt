package com.cytavel.apm.matrix.battery

import android.content.Context

/**
 * The battery monitor's own preferences: the values polled in one session, reported in the next.
 */
class SpHandler(context: Context) {

    private val sp = context.getSharedPreferences("apm_battery", Context.MODE_PRIVATE)

    fun put(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = sp.all[key] as? T ?: default

    fun clear() {
        sp.edit().clear().apply()
    }
}
