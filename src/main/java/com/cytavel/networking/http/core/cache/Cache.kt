package com.cytavel.networking.http.core.cache

import java.util.concurrent.TimeUnit

/**
 * Request tag that lets CytaVelCacheInterceptor answer from, and store into, the http cache: an
 * answer lives maxCacheTime units; cacheOnly never goes to the network; mustInvalidate skips a
 * cached answer unless the request is cacheOnly.
 */
class Cache @JvmOverloads constructor(
    private val maxCacheTime: Long,
    private val unit: TimeUnit = TimeUnit.SECONDS,
    private val cacheOnly: Boolean = false,
    private val mustInvalidate: Boolean = false
) {
    fun maxCacheTime(): Long = maxCacheTime
    fun unit(): TimeUnit = unit
    fun cacheOnly(): Boolean = cacheOnly
    fun mustInvalidate(): Boolean = mustInvalidate
}
