/*
 * Subscribes the receiver scope to TCP messages chosen by priority and codes. tcp and tcpCode
 * parse each body into T through JsonWrapper, reusing results from the shared TcpFlow.mCache under
 * TcpFlow.mutex, then hand them to the callback. tcpUnit passes the raw message on. Each
 * collection is launched in the receiver scope and stops when it is cancelled.
 */
package com.cytavel.vehicle.tcp

import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.withLock

inline fun <reified T : Any> CoroutineScope.tcp(
    priority: Int,
    vararg codes: String,
    noinline callback: suspend (T?) -> Unit
) {
    // With no codes the flow is empty, so the launched job ends at once and the callback never
    // runs.
    val flow: Flow<Pair<String, T?>> = if (codes.isEmpty()) {
        emptyFlow()
    } else {
        // The lock guards the shared cache, so parses from all subscribers run one at a time.
        TcpFlow.messagePriority(priority, *codes).map { message ->
            TcpFlow.mutex.withLock {
                // Parsed bodies are cached per target type and body hash
                val key = TcpFlow.CacheKey(T::class.java, message.body.hashCode())
                val code = message.code
                // Equal hashes can come from different bodies, so a hit also needs equal text. A
                // failed parse yields null, is not cached, and is retried on the next message.
                val value = (TcpFlow.mCache.get(key) as? Pair<*, *>)?.takeIf { it.first == message.body }?.second as? T
                    ?: JsonWrapper.fromJsonOrNullSuspend(message.body, T::class.java)?.also {
                        TcpFlow.mCache.put(key, message.body to it)
                    }
                code to value
            }
        }
    }
    flow.onEach {
        callback(it.second)
    }.launchIn(this)
}

inline fun <reified T : Any> CoroutineScope.tcpCode(
    priority: Int,
    vararg codes: String,
    noinline callback: suspend (String, T?) -> Unit
) {
    // Same path as tcp, but the code is kept for the callback.
    val flow: Flow<Pair<String, T?>> = if (codes.isEmpty()) {
        emptyFlow()
    } else {
        TcpFlow.messagePriority(priority, *codes).map { message ->
            TcpFlow.mutex.withLock {
                // Parsed bodies are cached per target type and body hash
                val key = TcpFlow.CacheKey(T::class.java, message.body.hashCode())
                val code = message.code
                val value = (TcpFlow.mCache.get(key) as? Pair<*, *>)?.takeIf { it.first == message.body }?.second as? T
                    ?: JsonWrapper.fromJsonOrNullSuspend(message.body, T::class.java)?.also {
                        TcpFlow.mCache.put(key, message.body to it)
                    }
                code to value
            }
        }
    }
    flow.onEach {
        callback(it.first, it.second)
    }.launchIn(this)
}

fun CoroutineScope.tcpUnit(
    priority: Int = 5000,
    vararg codes: String,
    callback: suspend (TcpFlow.TcpMessage) -> Unit
) {
    // No parsing here; the callback gets each TcpMessage unchanged.
    TcpFlow.messageFlowUnitPriority(priority, *codes).onEach {
        callback(it)
    }.launchIn(this)
}
