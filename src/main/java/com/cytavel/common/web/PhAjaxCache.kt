/*
 * Persists cached ajax replies as JSON strings in a private SharedPreferences file, keyed by the
 * page-supplied cache key, with age checks based on each value's lastModified.
 */
package com.cytavel.common.web

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.common.model.CacheValue
import com.cytavel.common.util.getApplication
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils

object PhAjaxCache {
    private var prefs: SharedPreferences? = null

    init {
        // Runs once, on first use of the object. If no Application is set by then, prefs stays
        // null and every read, write and removal silently does nothing.
        prefs = getApplication()?.getSharedPreferences("ph_ajax_cache", Context.MODE_PRIVATE)
    }

    fun getCacheValue(key: String): CacheValue? {
        return JsonUtils.fromJson(prefs?.getString(key, null), CacheValue::class.java)
    }

    fun putCacheValue(key: String, value: CacheValue) {
        prefs?.edit()?.putString(key, JsonUtils.toJson(value))?.apply()
        Logger.debug("PhAjaxPayloadRecorder", "Cache success")
    }

    fun evictIfExpired(key: String?, value: CacheValue?, timeout: Long?) {
        if (key == null || timeout == null) return
        val lastModified = value?.lastModified ?: return
        val now = System.currentTimeMillis()
        // 过期清除
        if (now - lastModified > timeout) {
            remove(key)
        }
    }

    fun remove(key: String) {
        prefs?.edit()?.remove(key)?.apply()
    }

    fun clear() {
        prefs?.edit()?.clear()?.apply()
    }
}
