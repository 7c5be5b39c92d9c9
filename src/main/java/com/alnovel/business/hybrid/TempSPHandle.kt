/*
 * Wraps one private SharedPreferences file, named at construction, with put and get calls for
 * strings and booleans.
 */
package com.alnovel.business.hybrid

import android.content.Context
import android.content.SharedPreferences

class TempSPHandle(context: Context, name: String) {
    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        // apply writes to disk in the background. A read through the same preferences straight
        // after still sees the new value.
        preferences.edit().putString(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String): Boolean {
        // A missing key reads as false.
        return preferences.getBoolean(key, false)
    }

    fun getString(key: String): String? {
        // A missing key reads as "", not null.
        return preferences.getString(key, "")
    }

    companion object {

        const val PREFS_NAME = "CytaVelMaJia"

        const val KEY_LOGIN_ACCOUNT = "key_login_account"

    }
}
