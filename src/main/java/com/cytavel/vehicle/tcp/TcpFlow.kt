/*
 * Turns pushes from the all-codes TCP listener on HitchOrderReceiver into cold Kotlin flows
 * filtered by numeric message code, optionally parsing each body into a type with Gson. The public
 * builders all funnel into messagePriority, which registers a listener only while a collector is
 * active and removes it when that collector cancels. Parsed objects are memoized in a shared LRU
 * cache keyed by target class and body hash, and onLowMemory clears that cache.
 */
package com.cytavel.vehicle.tcp

import androidx.annotation.Keep
import androidx.collection.LruCache
import com.google.gson.Gson
import com.cytavel.hitch.receiver.HitchOrderReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex

object TcpFlow {

    /**
     * The cache holds at most 10 bodies, each with the object parsed from it; the least recently
     * used one is evicted first.
     */
    val mCache by lazy { LruCache<CacheKey, Any>(10) }
    val mutex by lazy { Mutex() }

    @Keep
    data class TcpMessage(val code: String, val body: String)

    /**
     * 获取全量tcp数据流
     */
    @ExperimentalCoroutinesApi
    @Suppress("EXPERIMENTAL_API_USAGE")
    @PublishedApi
    internal val message: Flow<TcpMessage>
        get() = callbackFlow<TcpMessage> {
            /**
             * Runs on the receiver's thread for every push; a null body becomes an empty string,
             * and trySend never suspends, so a push is dropped once the channel is closed or its
             * buffer is full.
             */
            val listener: (Int, String?) -> Unit = cellForTcpListener@{ code, body ->
                try {
                    if (isClosedForSend) {
                        return@cellForTcpListener
                    }
                    trySend(TcpMessage(code.toString(), body ?: ""))
                } catch (e: Exception) {
                    return@cellForTcpListener
                }
            }

            HitchOrderReceiver.addTcpListenerForAllCodes(listener)
            /**
             * Keeps the producer alive until the collector cancels; the listener must be removed
             * here or the receiver would keep calling into a closed channel.
             */
            awaitClose {
                HitchOrderReceiver.removeTcpListenerForAllCodes(listener)
            }
        }.map { tcp: TcpMessage -> tcp }

    /**
     * 获取 tcp最新的流数据
     * codes : 需要关注tcp的码
     */
    @ExperimentalCoroutinesApi
    @Suppress("EXPERIMENTAL_API_USAGE")
    inline fun <reified T> messageFlow(vararg codes: String): Flow<T?> {
        // Uses 5000 as the default priority.
        return messageFlowPriority<T>(5000, *codes)
    }

    /**
     * 获取 tcp最新的流数据，附带对应的 code
     * codes : 需要关注tcp的码
     */
    @ExperimentalCoroutinesApi
    @Suppress("EXPERIMENTAL_API_USAGE")
    inline fun <reified T> messageFlowCode(vararg codes: String): Flow<Pair<String, T?>> {
        return messageFlowPriorityCode<T>(5000, *codes)
    }

    /**
     * 获取 tcp最新的流数据
     * codes : 需要关注tcp的码
     */
    @ExperimentalCoroutinesApi
    @Suppress("EXPERIMENTAL_API_USAGE")
    inline fun <reified T> messageFlowPriority(priority: Int, vararg codes: String): Flow<T?> {
        return messageFlowPriorityCode<T>(priority, *codes)
            .map { t -> t.second }
    }

    /**
     * 获取 tcp最新多数据
     * codes : 需要关注tcp的码
     */
    @ExperimentalCoroutinesApi
    @Suppress("EXPERIMENTAL_API_USAGE")
    inline fun <reified T> messageFlowPriorityCode(priority: Int, vararg codes: String): Flow<Pair<String, T?>> {
        // An empty code list returns an empty flow without touching the receiver.
        return if (codes.isEmpty()) {
            emptyFlow()
        } else {
            // A body that fails to parse arrives as null, still paired with its code, so the flow
            // keeps running.
            messagePriority(priority, *codes)
                .map { t -> t.code to t.body.parseTo<T>() }
        }
    }

    /**
     * 获取 tcp最新的流数据
     * codes : 需要关注tcp的码
     */
    @ExperimentalCoroutinesApi
    @Suppress("EXPERIMENTAL_API_USAGE")
    fun messageFlowUnit(vararg codes: String): Flow<TcpMessage> {
        return messageFlowUnitPriority(5000, *codes)
    }

    /**
     * 获取 tcp最新的流数据
     * codes : 需要关注tcp的码
     */
    @ExperimentalCoroutinesApi
    @Suppress("EXPERIMENTAL_API_USAGE")
    fun messageFlowUnitPriority(priority: Int, vararg codes: String): Flow<TcpMessage> {
        return if (codes.isEmpty()) {
            emptyFlow()
        } else {
            messagePriority(priority, *codes)
        }
    }

    /**
     * Runs callback in scope with the code of each message on the given codes; the body is not read.
     */
    @ExperimentalCoroutinesApi
    @Suppress("EXPERIMENTAL_API_USAGE")
    fun tcpCode(scope: CoroutineScope, vararg codes: String, callback: suspend (String) -> Unit) {
        // Collection starts at once and lasts until scope is cancelled; the returned Job is not
        // kept, so the scope is the only way to stop it.
        messageFlowUnit(*codes).onEach { callback(it.code) }.launchIn(scope)
    }

    @ExperimentalCoroutinesApi
    @PublishedApi
    @Suppress("EXPERIMENTAL_API_USAGE")
    internal fun messagePriority(priority: Int, vararg codes: String): Flow<TcpMessage> {
        // Codes are matched as integers, and non-numeric ones are skipped silently; for example
        // "101" and "abc" give the set {101}.
        val involvedCode = buildSet {
            codes.forEach {
                try {
                    it.toIntOrNull()?.let(::add)
                } catch (e: Throwable) {}
            }
        }
        // If no code is numeric, nothing is registered and the flow completes empty.
        return if (involvedCode.isEmpty()) {
            emptyFlow()
        } else {
            callbackFlow<TcpMessage> {
                val tcpPushMessageListener: (Int, String?) -> Unit = listener@{ code, body ->
                    try {
                        if (isClosedForSend) {
                            return@listener
                        }
                        // The receiver delivers every code to this listener, so filtering happens
                        // here, one set lookup per push.
                        if (involvedCode.contains(code)) {
                            trySend(TcpMessage(code.toString(), body ?: ""))
                        }
                    } catch (e: Exception) {
                        // 发送失败时忽略该条推送
                    }
                }
                HitchOrderReceiver.addTcpListenerForAllCodes(tcpPushMessageListener)
                awaitClose {
                    HitchOrderReceiver.removeTcpListenerForAllCodes(tcpPushMessageListener)
                }
            }.map { tcp: TcpMessage -> tcp }
        }
    }

    /**
     * Drops every cached parse result; the next parse of any body goes back to Gson.
     */
    fun onLowMemory() {
        mCache.evictAll()
    }

    @Keep
    data class CacheKey constructor(val clazz: Class<*>, val bodyHashCode: Int)
}

@Suppress("NOTHING_TO_INLINE", "UNCHECKED_CAST")
inline fun <reified T> String?.parseTo(): T? = this?.let {
    try {
        // A String target returns the body unchanged and never goes through the cache.
        when (T::class.java) {
            String::class.java -> {
                it as T
            }
            else -> {
                try {
                    val cacheKey = TcpFlow.CacheKey(T::class.java, it.hashCode())
                    ((TcpFlow.mCache[cacheKey] as? Pair<*, *>)?.takeIf { p -> p.first == it }?.second as T?) ?: kotlin.run {
                        // Only non-null results are stored, as a pair of body and object; a body
                        // that does not parse is parsed again on every push.
                        it.parseTo2<T>()?.also { t -> TcpFlow.mCache.put(cacheKey, it to t) }
                    }
                } catch (e: Throwable) {
                    null
                }
            }
        }
    } catch (e: Throwable) {
        null
    }
}

@Suppress("NOTHING_TO_INLINE")
inline fun <reified T> String.parseTo2(): T? = runCatching { Gson().fromJson(this, T::class.java) }.getOrNull()
