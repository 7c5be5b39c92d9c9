package com.cytavel.ads.utils.delegate

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the ads SDK's SharedPreferences under key; reading a key never written gives
 * default. The type of default (String, Boolean, Int, Long, Float) decides how the value is kept.
 */
class Preference<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        when (default) {
            is String -> getString(key, default)
            is Boolean -> getBoolean(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            is Float -> getFloat(key, default)
            else -> throw IllegalArgumentException("Preference cannot keep ${default?.javaClass}")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            when (value) {
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> throw IllegalArgumentException("Preference cannot keep ${value?.javaClass}")
            }
            apply()
        }
    }

    companion object {
        private const val FILE_NAME = "hb_mobile_ads"

        private lateinit var application: Application

        private val prefs: SharedPreferences by lazy {
            application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        }

        fun init(application: Application) {
            this.application = application
        }

        fun clearPreference(key: String) {
            prefs.edit().remove(key).apply()
        }
    }
}
