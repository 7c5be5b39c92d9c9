/*
 * Keeps up to 30 style models keyed by URL in a process-wide least-recently-used cache, and every
 * access locks on the cache itself. Writes and removals are handed to runAsync, while reads run on
 * the caller's thread.
 */
package com.cytavel.magiccube.v2

import android.util.LruCache

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.utils.runAsync

object StyleModelCache {

    private val cache = LruCache<String, StyleModel>(30)

    fun cacheStyleModel(url: String, model: StyleModel) {
        // A model that fails isValidViewModel is not stored, so any model already cached for that
        // URL stays in place.
        if (model.isValidViewModel()) {
            runAsync {
                synchronized(cache) {
                    cache.put(url, model)
                }
            }
        }
    }

    fun isValidStyleModel(url: String): Boolean {
        return getStyleModel(url)?.isValidViewModel() == true
    }

    fun getStyleModel(url: String): StyleModel? {
        // Any throwable from the lookup is printed and turned into null, so callers see it as a
        // plain cache miss.
        return try {
            synchronized(cache) { cache.get(url) }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    fun removeStyleModel(url: String) {
        runAsync {
            synchronized(cache) {
                cache.remove(url)
            }
        }
    }
}
