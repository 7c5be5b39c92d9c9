/*
 * Keeps CacheValue entries as JSON strings in a private SharedPreferences file, keyed by the
 * caller's cache key. Writes, removals and clearing go through apply, so they are saved
 * asynchronously.
 */
package com.cytavel.h5offline.prerequest

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.h5offline.ContextHolder
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils

object PhAjaxCache {
    private var prefs: SharedPreferences?

    init {
        // This runs once, on first use of the object; if no context is available then, prefs stays
        // null and every later write, clear and remove does nothing.
        prefs = ContextHolder.getContext()?.getSharedPreferences("ph_ajax_cache", Context.MODE_PRIVATE)
    }

    fun getCacheValue(key: String): CacheValue? {
        val json = prefs?.getString(key, null)
        return JsonUtils.fromJson(json, CacheValue::class.java)
    }

    fun clearAll() {
        prefs?.edit()?.clear()?.apply()
    }

    fun putCacheValue(key: String, value: CacheValue) {
        prefs?.edit()?.putString(key, JsonUtils.toJson(value))?.apply()
        Logger.debug("PhAjaxPayloadRecorder", "Cache success")
    }

    /**
     * Removes the entry only when key, maxAge and the stored time are all present and the entry is
     * older than maxAge. For example, an entry stored at 10000 ms with a maxAge of 1000 is removed
     * from 11001 ms onward.
     */
    fun evictIfExpired(key: String?, value: CacheValue?, maxAge: Long?) {
        if (key == null || maxAge == null) return
        val time = value?.lastModified ?: return
        if (System.currentTimeMillis() - time > maxAge) {
            removeCacheValue(key)
        }
    }

    fun removeCacheValue(key: String) {
        prefs?.edit()?.remove(key)?.apply()
    }
}
