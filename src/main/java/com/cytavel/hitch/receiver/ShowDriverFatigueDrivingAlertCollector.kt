/*
 * Parses each TCP message body into a generic object and sends it on with the message's command
 * code, reusing TcpFlow's cached parse of an equal body. Null parses reach downstream as a null
 * second element and are never cached.
 */
package com.cytavel.hitch.receiver

import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class ShowDriverFatigueDrivingAlertCollector(
    private val downstream: FlowCollector<Pair<String, Any?>>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val any = (value as TcpFlow.TcpMessage)
        // Cache lookup and parsing share TcpFlow's mutex; the result is emitted after the lock is released
        val pair = TcpFlow.mutex.withLock {
            // This key matches the journey-feedback collector's key for an equal body, so either
            // collector may reuse the other's parse.
            val key: TcpFlow.CacheKey = TcpFlow.CacheKey(Any::class.java, any.body.hashCode())
            val cmd: String = any.code
            var `object` = (TcpFlow.mCache[key] as? Pair<*, *>)?.takeIf { it.first == any.body }?.second
            if (`object` == null) {
                // Only reached on a cache miss or a collision, meaning a stored entry whose body
                // differs.
                `object` = JsonWrapper.fromJsonOrNullSuspend(any.body, Any::class.java)
                if (`object` != null) {
                    TcpFlow.mCache.put(key, any.body to `object`)
                }
            }
            Pair(cmd, `object`)
        }
        downstream.emit(pair)
    }
}
