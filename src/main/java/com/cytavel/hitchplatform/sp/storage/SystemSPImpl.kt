/*
 * Backs the typed accessors of the base storage with one SharedPreferences instance. Each write
 * opens its own editor and applies it, which changes memory at once and writes to disk in the
 * background. A key stored under a different type makes a SharedPreferences getter throw
 * ClassCastException, which the base get catches.
 */
package com.cytavel.hitchplatform.sp.storage

import android.content.SharedPreferences

internal class SystemSPImpl(private val sp: SharedPreferences) : BaseSPStorage() {

    private inline fun <reified T> Any?.castValue(defValue: T): T {
        return if (this != null && this::class.java == T::class.java) {
            this as T
        } else {
            defValue
        }
    }

    /**
     * Separate calls each apply their own edit, so a series of writes is not grouped into one
     * atomic change.
     */
    override fun remove(key: String) {
        sp.edit()
            ?.remove(key)
            ?.apply()
    }

    override fun putFloat(key: String, value: Float) {
        sp.edit()
            ?.putFloat(key, value)
            ?.apply()
    }

    override fun putInt(key: String, value: Int) {
        sp.edit()
            ?.putInt(key, value)
            ?.apply()
    }

    override fun putLong(key: String, value: Long) {
        sp.edit()
            ?.putLong(key, value)
            ?.apply()
    }

    override fun putString(key: String, value: String) {
        sp.edit()
            ?.putString(key, value)
            ?.apply()
    }

    override fun putBoolean(key: String, value: Boolean) {
        sp.edit()
            ?.putBoolean(key, value)
            ?.apply()
    }

    override fun putObject(key: String, value: Any?, valueType: Class<*>) {

    }

    override fun getFloat(key: String, defValue: Float): Float {
        return sp.getFloat(key, defValue)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return sp.getInt(key, defValue)
    }

    override fun getLong(key: String, defValue: Long): Long {
        return sp.getLong(key, defValue)
    }

    /**
     * The SharedPreferences String getter may return null, so the elvis keeps the non-null result
     * the base class declares.
     */
    override fun getString(key: String, default: String): String {
        return sp.getString(key, default) ?: default
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sp.getBoolean(key, defValue)
    }

    override fun getObject(key: String, defValue: Any?, type: Class<*>): Any? {
        return null
    }
}
