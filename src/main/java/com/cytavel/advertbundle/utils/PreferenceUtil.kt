package com.cytavel.advertbundle.utils

import android.content.Context
import com.cytavel.networking.http.core.Fetch
import com.google.gson.Gson

/**
 * Keeps the advert bundle's cached gateway answers as JSON in its shared preferences (on the
 * context the gateway was started with).
 */
object PreferenceUtil {
    private const val NAME = "advert_bundle_cache"
    private val gson = Gson()

    private fun preferences() = Fetch.context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun putObject(key: String, value: Any?) {
        preferences().edit().putString(key, value?.let { gson.toJson(it) }).apply()
    }

    /** The stored object, or null when there is none or it no longer reads as clazz. */
    fun <T> getObject(key: String, clazz: Class<T>): T? {
        val json = preferences().getString(key, null) ?: return null
        return runCatching { gson.fromJson(json, clazz) }.getOrNull()
    }
}
