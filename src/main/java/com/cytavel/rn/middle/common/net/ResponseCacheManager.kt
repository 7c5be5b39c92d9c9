/*
 * Keeps a small in-memory cache of gateway responses that prefetch fills and later requests
 * consume once. preloadRequest parses the prefetch config and, for each API, refreshRequest calls
 * makeNewRequest. makeNewRequest registers a CompletableDeferred in pendingRequests, POSTs, stores
 * the response through putCache, completes the deferred and unregisters. normalRequest derives the
 * same key with generateCacheKey and takes a cached entry. Failing that, it waits on an in-flight
 * deferred for that key and checks again. Both maps are concurrent and shared by every caller of
 * the singleton.
 */
package com.cytavel.rn.middle.common.net

import android.net.Uri
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.getObject
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

private const val TAG = "ResponseCacheManager"

class ResponseCacheManager private constructor() {
    companion object {
        private const val DEFAULT_MAX_COUNT = 10 // 默认最大缓存数量

        // 静态单例持有器
        @Volatile
        private var INSTANCE: ResponseCacheManager? = null

        private fun setInstance(instance: ResponseCacheManager) {
            INSTANCE = instance
        }

        /**
         * 获取单例
         */
        fun getInstance(): ResponseCacheManager =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances. @Volatile makes the stored instance visible to the
                // unlocked first check.
                INSTANCE ?: ResponseCacheManager().also { setInstance(it) }
            }

        const val defaultTtlMs = 30000L //默认缓存过期时间
    }

    private val caches = ConcurrentHashMap<String, CacheRsp>()
    /**
     * putCache reads this limit, and the init job sets it once; until that job finishes the limit
     * stays at 10.
     */
    private var maxCacheCount = DEFAULT_MAX_COUNT
    private val coroutineSupport = CoroutineSupport()

    // 正在进行的请求映射，key为缓存key，value为等待中的结果
    private val pendingRequests = ConcurrentHashMap<String, kotlinx.coroutines.CompletableDeferred<HiResponse<Any>?>>()

    init {
        // The config lookup runs off the caller's thread, so construction returns before the limit
        // is known.
        coroutineSupport.launch(Dispatchers.IO) {
            val config = runCatching {
                ConfigCenterManager.getInstance().getModuleConfig("hitch")
                    .getObject("hitch_pax_prefetch_cache_config", Map::class.java) as? Map<*, *>
            }.getOrNull() ?: emptyMap<String, Any>()

            // Only an Int value is used. A missing key, a failed lookup or a value of any other
            // type keeps the default of 10.
            val maxCount = config["maxcount"]
            setMaxCacheCount(
                when (maxCount) {
                    is Int -> maxCount
                    else -> DEFAULT_MAX_COUNT
                }
            )
        }
    }

    /**
     * 立即预请求
     */
    suspend fun preloadRequest(uri: Uri, componentName: String, preRequestList: String?) {
        // A null list is parsed as an empty string. A JSON failure is caught inside the parser, so
        // no requests are sent.
        val preRequestParse = PrefetchConfigParser(preRequestList ?: "", componentName, uri)
        // If refreshRequest throws for one API, the parser logs it and still runs the remaining
        // APIs.
        preRequestParse.executeWithEachPreRequest { prefetchBody ->
            refreshRequest(
                prefetchBody.gateWay,
                prefetchBody.params,
                prefetchBody.cacheKeyIgnoreParams,
                prefetchBody.ttlMs
            )
        }
    }

    /**
     * 读取缓存的响应，没有可用缓存时返回null
     */
    suspend fun normalRequest(
        bizType: String,
        commonParams: Map<String, Any>,
        cacheKeyIgnoreParams: List<String>
    ): HiResponse<Any>? {
        // This key must match the one prefetch built: the same bizType, the same params after
        // ignored keys are removed, and the same ignore list.
        val cacheKey = generateCacheKey(bizType, commonParams, cacheKeyIgnoreParams)

        // 1. 检查缓存
        popCachedResponse(cacheKey)?.let {
            // Code "0" marks a hit in the report.
            reportCacheRequest(hashMapOf("code" to "0"))
            return it
        }

        // 2. 复用正在进行的请求
        pendingRequests[cacheKey]?.let { deferred ->
            // 等待正在进行的请求完成
            deferred.await()
            // 再次检查缓存（请求完成后应该已存入缓存）
            popCachedResponse(cacheKey)?.let {
                // This is reached only after the pending request completed normally. If it failed,
                // the await above rethrows its exception to this method's caller.
                reportCacheRequest(hashMapOf("code" to "0"))
                return it
            }
        }
        // 3. 再次检查缓存（请求可能在前两步之间完成）
        popCachedResponse(cacheKey)?.let {
            reportCacheRequest(hashMapOf("code" to "0"))
            return it
        }
        // On a miss, this collects cached entries with the same action, where a missing action
        // counts as empty, so the log and report show what was cached instead.
        val queryList = caches.entries.filter { m ->
            m.value.request["action"] ?: "" == commonParams["action"] ?: ""
        }
        val msg =
            queryList.joinToString("\n", prefix = "当前请求${JsonUtils.toJson(commonParams)}") { element ->
                "缓存：${JsonUtils.toJson(element.value.request)} ignore：${JsonUtils.toJson(element.value.cacheKeyIgnoreParams)}"
            }
        Logger.log("ResponseCacheManager", "获取缓存失败$msg")
        // Code "1" marks a miss and carries the comparison text.
        reportCacheRequest(hashMapOf("errorMsg" to msg, "code" to "1"))
        return null
    }

    private fun popCachedResponse(cacheKey: String): HiResponse<Any>? {
        // Removing the entry on read means each cached response is served at most once. An expired
        // entry is also removed and yields null.
        val cached = caches.remove(cacheKey) ?: return null
        if (cached.isExpired()) return null
        Logger.log("ResponseCacheManager", "获取缓存成功")
        return cached.realResponse
    }

    /**
     * 强制刷新请求
     */
    private suspend fun refreshRequest(
        bizType: String,
        commonParams: Map<String, Any>,
        cacheKeyIgnoreParams: List<String>,
        cacheTtlMs: Long = defaultTtlMs,
    ) =
        makeNewRequest(
            generateCacheKey(bizType, commonParams, cacheKeyIgnoreParams),
            bizType,
            commonParams,
            cacheKeyIgnoreParams,
            true,
            cacheTtlMs,
        )

    private suspend fun makeNewRequest(
        cacheKey: String,
        bizType: String,
        commonParams: Map<String, Any>,
        cacheKeyIgnoreParams: List<String>,
        forceRefresh: Boolean = false,
        cacheTtlMs: Long = defaultTtlMs,
    ): HiResponse<Any>? {
        val deferred = kotlinx.coroutines.CompletableDeferred<HiResponse<Any>?>()
        // 强制刷新会覆盖之前的请求
        if (!forceRefresh) {
            // 非强制刷新，尝试在pendingRequests中注册
            val existing = pendingRequests.putIfAbsent(cacheKey, deferred)
            if (existing != null) {
                // 已有请求正在进行，等待其结果
                return try {
                    existing.await()
                } catch (e: Exception) {
                    // 请求失败，移除映射并返回null
                    pendingRequests.remove(cacheKey, existing)
                    null
                }
            }
        } else {
            // 强制刷新，直接放入pendingRequests
            pendingRequests[cacheKey] = deferred
        }

        // The finally block removes the key only while it still maps to this deferred. A newer
        // forced request registered in the meantime therefore stays visible to waiters.
        return try {
            val hiRxService = RNClient.getCommonService(bizType)
            val response = hiRxService.postData(commonParams)
            // The response is cached before the deferred completes, so a waiter in normalRequest
            // that resumes from await finds the entry on its re-check.
            putCache(
                bizType,
                commonParams,
                cacheKeyIgnoreParams,
                response,
                cacheTtlMs,
            )
            deferred.complete(response)
            response
        } catch (e: Exception) {
            // Waiters receive the same exception. Rethrowing lets the prefetch loop log it.
            deferred.completeExceptionally(e)
            throw e
        } finally {
            // 请求完成，移除映射
            pendingRequests.remove(cacheKey, deferred)
        }
    }

    private fun generateCacheKey(
        bizType: String,
        commonParams: Map<String, Any>,
        cacheKeyIgnoreParams: List<String>
    ): String {
        // Ignored keys drop out of the key. For example, {action=a, ts=9} with ignore [ts] and
        // bizType biz gives "cache_biz_action=a", so a changing ts still hits.
        val filteredParams = commonParams.filterKeys { key -> key !in cacheKeyIgnoreParams.toSet() }
        // Sorting makes the key independent of map order. For example, {b=2, a=1} becomes
        // "a=1&b=2", and the key is "cache_" + bizType + "_" + that string.
        val sortedParams = filteredParams.toSortedMap()
        // Values are written with their toString, so nested maps or lists only match if they print
        // identically.
        val requestStr = sortedParams.entries.joinToString("&") { (k, v) -> "$k=$v" }
        return "cache_${bizType}_${requestStr}"
    }

    private fun setMaxCacheCount(maxCount: Int) {
        maxCacheCount = maxCount
    }

    /**
     * 写入缓存方法
     */
    private fun putCache(
        bizType: String,
        commonParams: Map<String, Any>,
        cacheKeyIgnoreParams: List<String>,
        response: HiResponse<Any>?,
        expireMillis: Long = defaultTtlMs
    ) {
        val key = generateCacheKey(bizType, commonParams, cacheKeyIgnoreParams)
        // Stored as an absolute time: a 30000 ms TTL written at time t expires at t + 30000.
        val expireTime = System.currentTimeMillis() + expireMillis
        val cached = CacheRsp(
            bizType = bizType,
            request = commonParams,
            realResponse = response,
            cacheKeyIgnoreParams = cacheKeyIgnoreParams,
            expireTime = expireTime,
        )
        // The size check runs before the write. With the default limit of 10, writing while 10
        // entries are held first evicts the entry with the smallest createTime.
        if (caches.size >= maxCacheCount) {
            evictOldest()
        }
        caches[key] = cached
    }

    private fun reportCacheRequest(map: HashMap<String, String>) {
        HiUBT.getInstance().track(
            ExposeEvent(
                "hitch",
                "rn_network_module",
                "cache_request",
                "cache_request",
                1
            ).putAllBusinessInfo(map)
        )
    }

    // 移除创建时间最早的缓存
    private fun evictOldest() {
        caches.entries.minByOrNull { it.value.createTime }?.let {
            // The two-argument remove skips the removal if another writer has replaced the entry
            // since it was picked. Matching uses CacheRsp.equals, which compares only bizType,
            // request and the ignore list.
            caches.remove(it.key, it.value)
        }
    }

    fun clear() {
        caches.clear()
    }

    // 清理过期缓存
    fun removeExpired() {
        val now = System.currentTimeMillis()
        // Entries whose expiry time is now or earlier are removed.
        caches.entries.removeIf { it.value.expireTime <= now }
    }

    /**
     * 清除所有正在进行的请求映射
     * 注意：清除后，等待的请求将无法获取结果
     */
    fun cancelPendingRequests() {
        pendingRequests.values.forEach {
            // Cancelling makes every coroutine awaiting these deferreds throw
            // CancellationException.
            it.cancel()
        }
        pendingRequests.clear()
    }

    // 提供统计方法
    fun getStats(): CacheStats {
        val now = System.currentTimeMillis()
        var valid = 0
        var expired = 0
        caches.values.forEach {
            if (it.expireTime <= now) {
                expired++
            } else {
                valid++
            }
        }
        // An entry whose expiry equals the current time counts as expired here, the same rule
        // removeExpired uses.
        return CacheStats(caches.size, valid, expired, pendingRequests.size)
    }

    data class CacheRsp(
        val bizType: String= "",
        val request: Map<String, Any> = emptyMap(),
        val realResponse: HiResponse<Any>?= null,
        val expireTime: Long=0L,
        val createTime: Long = System.currentTimeMillis(),
        val cacheKeyIgnoreParams: List<String> = emptyList()
    ) {
        /**
         * This is true only once the current time is strictly past expireTime.
         */
        fun isExpired(): Boolean = System.currentTimeMillis() > expireTime

        // 只按业务类型、请求参数和忽略的参数判断相等，不比较响应和时间
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CacheRsp) return false
            return bizType == other.bizType &&
                request == other.request &&
                cacheKeyIgnoreParams == other.cacheKeyIgnoreParams
        }

        /**
         * Built from the same three fields as equals, so equal entries share a hash code.
         */
        override fun hashCode(): Int =
            bizType.hashCode() * 31 + request.hashCode() + cacheKeyIgnoreParams.hashCode()
    }

    data class CacheStats(
        val totalCacheCount: Int,
        val validCacheCount: Int,
        val expiredCacheCount: Int,
        val pendingRequestCount: Int
    )
}
