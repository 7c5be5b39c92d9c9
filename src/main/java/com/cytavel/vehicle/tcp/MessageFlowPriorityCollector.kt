/*
 * Parses each TCP message body into a generic object, reusing results from a cache shared under
 * TcpFlow's mutex, and emits the message code paired with that object downstream.
 */
package com.cytavel.vehicle.tcp

import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

internal class MessageFlowPriorityCollector(
    private val downstream: FlowCollector<Pair<String, Any?>>
) : FlowCollector<TcpFlow.TcpMessage> {

    override suspend fun emit(message: TcpFlow.TcpMessage) {
        val pair = TcpFlow.mutex.withLock {
            val cacheKey = TcpFlow.CacheKey(Any::class.java, message.body.hashCode())
            val code = message.code
            // Keys hold only the body hash, so a hit counts only when the stored body equals this
            // one; null parses are never cached.
            var obj = (TcpFlow.mCache[cacheKey] as? Pair<*, *>)?.takeIf { it.first == message.body }?.second
            if (obj == null) {
                obj = JsonWrapper.fromJsonOrNullSuspend(message.body, Any::class.java)
                if (obj != null) {
                    TcpFlow.mCache.put(cacheKey, message.body to obj)
                }
            }
            Pair(code, obj)
        }
        // Emitted after the lock is released.
        downstream.emit(pair)
    }
}
