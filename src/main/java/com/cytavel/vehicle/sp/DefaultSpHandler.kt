/*
 * Implements SpHandler on one private SharedPreferences file named by fileName. Each setter writes
 * one key in its own edit. Each getter returns the caller's default when the key is missing or the
 * read throws, so reads never propagate an exception.
 */
package com.cytavel.vehicle.sp

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.vehicle.ContextProvider

class DefaultSpHandler(val fileName: String) : SpHandler {

    /**
     * Opened lazily on the first read or write, so ContextProvider must be able to supply a
     * context by then; creating the handler touches no storage.
     */
    private val prefs: SharedPreferences by lazy {
        ContextProvider.getNonNullContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    override fun setFloat(key: String, value: Float) {
        // apply() updates the in-memory values at once and writes to disk in the background,
        // without reporting failure.
        prefs.edit().putFloat(key, value).apply()
    }

    override fun setInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    override fun setLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    override fun setString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    override fun setStringSet(key: String, value: Set<String>) {
        prefs.edit().putStringSet(key, value).apply()
    }

    override fun setBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    override fun getFloat2(key: String, defaultValue: Float): Float =
        try {
            // Throwable is caught so that, for example, a key stored as another type yields
            // defaultValue instead of a ClassCastException.
            prefs.getFloat(key, defaultValue)
        } catch (e: Throwable) {
            defaultValue
        }

    override fun getInt2(key: String, defaultValue: Int): Int =
        try {
            prefs.getInt(key, defaultValue)
        } catch (e: Throwable) {
            defaultValue
        }


    override fun getLong2(key: String, defaultValue: Long): Long =
        try {
            prefs.getLong(key, defaultValue)
        } catch (e: Throwable) {
            defaultValue
        }


    override fun getString2(key: String, defaultValue: String): String =
        try {
            // The Java call's result is nullable in Kotlin, so the elvis keeps the non-null String
            // return type.
            prefs.getString(key, defaultValue) ?: defaultValue
        } catch (e: Throwable) {
            defaultValue
        }


    override fun getStringSet2(key: String, defaultValue: Set<String>): Set<String> =
        try {
            prefs.getStringSet(key, defaultValue) ?: defaultValue
        } catch (e: Throwable) {
            defaultValue
        }


    override fun getBoolean2(key: String, defaultValue: Boolean): Boolean =
        try {
            prefs.getBoolean(key, defaultValue)
        } catch (e: Throwable) {
            defaultValue
        }

}
