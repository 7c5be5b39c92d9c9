/*
 * Keeps the process-wide host-to-IP cache behind a lazily created singleton. Writes go through
 * putIpAddress into a CacheHashMap that persists them, and reads go through getEntity, which drops
 * expired entries from memory but may still return them within the grace window. The static
 * helpers remove one host, by name or by URL, or clear memory and disk, printing and swallowing
 * any exception.
 */
package com.cytavel.httpdns.cache

import android.net.Uri
import android.text.TextUtils

class BeaconManager {

    /**
     * Built on first access, which loads saved entries from disk.
     */
    val hostCache: CacheHashMap by lazy {
        CacheHashMap()
    }

    //保存ＩＰ，保留域名，因为　IP　是有有效期
    fun putIpAddress(host: String, ipAddress: String) {
        if (TextUtils.isEmpty(ipAddress)) {
            return
        }
        // Reuses the existing entity so its TTL and grace flag survive; updateIpAddress restarts
        // its expiry clock.
        var entity = hostCache[host]
        if (entity == null) {
            entity = CacheEntity.createEntity(host)
        }
        entity.updateIpAddress(ipAddress)
        hostCache[host] = entity
    }

    fun getEntity(host: String): CacheEntity? {
        var result = hostCache[host]
        if (result != null) {
            // Removal is from memory only, and the entity can still be returned: with useExpired
            // and a one-hour default, an entry expired ten minutes ago is removed yet not invalid.
            if (result.isExpired()) {
                hostCache.remove(host)
            }
            if (result.isInvalid) {
                result = null
            }
        }
        return result
    }

    fun removeHost(host: String) {
        if (hostCache[host] != null) {
            hostCache.remove(host)
        }
    }

    companion object {

        @Volatile
        private var instance: BeaconManager? = null

        fun getOrCreateInstance(): BeaconManager {
            if (instance == null) {
                synchronized(BeaconManager::class) {
                    if (instance == null) {
                        instance = BeaconManager()
                    }
                }
            }
            return instance!!
        }

        fun invalidateHost(host: String?) {
            try {
                if (host != null) {
                    getOrCreateInstance().removeHost(host)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        fun clearAll() {
            try {
                getOrCreateInstance().hostCache.clear()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        fun invalidateUrl(url: String?) {
            try {
                if (url != null) {
                    val uri = Uri.parse(url)
                    val host = uri.host
                    if (host != null) {
                        getOrCreateInstance().removeHost(host)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

}
