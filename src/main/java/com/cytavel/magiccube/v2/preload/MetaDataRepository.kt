/*
 * Caches IMetaData by key and keeps only the most recently used entries. Every access synchronizes
 * on the LruCache itself. Entries that are evicted, removed or replaced have their js engine
 * initialized and are then released.
 */
package com.cytavel.magiccube.v2.preload

import android.util.LruCache

class MetaDataRepository {

    /**
     * sizeOf is not overridden, so each entry counts as 1 and the cache holds at most ten entries.
     */
    private val lruCache = object : LruCache<String, IMetaData>(10) {
        override fun entryRemoved(evicted: Boolean, key: String, oldValue: IMetaData?, newValue: IMetaData?) {
            super.entryRemoved(evicted, key, oldValue, newValue)
            oldValue?.run {
                jsEngine?.init()
            }
            oldValue?.release()
        }
    }

    fun put(key: String, metaData: IMetaData) {
        synchronized(lruCache) {
            lruCache.put(key, metaData)
        }

    }

    /**
     * This goes through get, so checking for a key also marks that entry as recently used.
     */
    fun contains(key: String): Boolean = get(key) != null

    operator fun get(key: String): IMetaData? {
        synchronized(lruCache) {
            return lruCache.get(key)
        }
    }

    fun remove(key: String): IMetaData? {
        synchronized(lruCache) {
            return lruCache.remove(key)
        }
    }
}
