/*
 * Holds process-wide settings read by the cache classes; the file path and disk helper are read
 * once when the cache map and simple disk helper are built, so set them before first use.
 */
package com.cytavel.httpdns.cache

import android.content.Context

import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

object BeaconConfig {
    private const val cacheDirName = "sampleapp_cache"
    private const val cacheFileName = "http_dns_cache.txt"
    var cacheFilePath: String? = null
    var diskHelper: BeaconDiskHelper? = null
    var enabled = false
    var defaultExpireMillis: Long = TimeUnit.HOURS.toMillis(1)
    private val hostTtls = HashMap<String, Long>()
    var allowExpired = true

    fun resolveCacheFilePath(context: Context): String = File(File(context.cacheDir, cacheDirName), cacheFileName).toString()

    fun setHostTtl(host: String, ttlMillis: Long) {
        hostTtls[host] = ttlMillis
    }

    /**
     * Hosts without their own TTL get defaultExpireMillis, one hour unless changed.
     */
    fun getHostTtl(host: String): Long = hostTtls[host] ?: defaultExpireMillis
}
