/*
 * Backs the typed storage contract with an Android SharedPreferences instance. Each put opens an
 * editor and calls apply, which updates memory at once and writes to disk in the background. Each
 * get reads directly with the given default. Object types are not persisted: loadObject returns
 * null and storeObject does nothing.
 */
package com.cytavel.vehicleplatform.sp.storage

import android.content.SharedPreferences

class SystemSPImpl(private val sp: SharedPreferences) : BaseSPStorage() {
    private inline fun <reified T : Any> castOrFallback(value: Any?, fallback: T): T {
        return if (value != null && value.javaClass == T::class.java) value as T else fallback
    }

    override fun remove(key: String) {
        sp.edit()?.remove(key)?.apply()
    }

    override fun putFloat(key: String, value: Float) {
        sp.edit()?.putFloat(key, value)?.apply()
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return sp.getFloat(key, defaultValue)
    }

    override fun putInt(key: String, value: Int) {
        sp.edit()?.putInt(key, value)?.apply()
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return sp.getInt(key, defaultValue)
    }

    override fun putLong(key: String, value: Long) {
        sp.edit()?.putLong(key, value)?.apply()
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return sp.getLong(key, defaultValue)
    }

    override fun putString(key: String, value: String) {
        sp.edit()?.putString(key, value)?.apply()
    }

    override fun getString(key: String, default: String): String {
        // The elvis keeps the non-null String return type even if the platform call yields null.
        return sp.getString(key, default) ?: default
    }

    override fun putBoolean(key: String, value: Boolean) {
        sp.edit()?.putBoolean(key, value)?.apply()
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sp.getBoolean(key, defaultValue)
    }

    override fun loadObject(key: String, defaultValue: Any?, type: Class<*>): Any? {
        // Because this returns normally, getValue for an unsupported class gives null, not the
        // caller's default.
        return null
    }

    override fun storeObject(key: String, value: Any?, valueType: Class<*>) {
    }
}
