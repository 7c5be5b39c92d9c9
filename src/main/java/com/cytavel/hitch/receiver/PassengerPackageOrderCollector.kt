/*
 * Turns each raw TCP message into a pair of its command code and a parsed
 * HitchPackageOrderTcpEvent, reusing a parse kept in TcpFlow's shared cache when possible and
 * otherwise parsing the JSON body.
 */
package com.cytavel.hitch.receiver

import com.cytavel.hitch.event.HitchPackageOrderTcpEvent
import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class PassengerPackageOrderCollector(
    private val downstream: FlowCollector<Pair<String, HitchPackageOrderTcpEvent?>>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Any upstream value that is not a TcpMessage throws ClassCastException here.
        val any = (value as TcpFlow.TcpMessage)
        // Cache lookup and parsing share TcpFlow's mutex; the result is emitted after the lock is released
        val pair = TcpFlow.mutex.withLock {
            val key: TcpFlow.CacheKey = TcpFlow.CacheKey(HitchPackageOrderTcpEvent::class.java, any.body.hashCode())
            val cmd: String = any.code
            // The key holds only the body's hash, so a cache hit counts only when the stored body
            // also equals this body, which rules out hash collisions.
            var `object` = (TcpFlow.mCache[key] as? Pair<*, *>)?.takeIf { it.first == any.body }?.second as? HitchPackageOrderTcpEvent
            if (`object` == null) {
                `object` = JsonWrapper.fromJsonOrNullSuspend(any.body, HitchPackageOrderTcpEvent::class.java)
                if (`object` != null) {
                    // Failed parses are not cached, so an unparsable body is parsed again each
                    // time and is sent on with a null event.
                    TcpFlow.mCache.put(key, any.body to `object`)
                }
            }
            Pair(cmd, `object`)
        }
        downstream.emit(pair)
    }
}
