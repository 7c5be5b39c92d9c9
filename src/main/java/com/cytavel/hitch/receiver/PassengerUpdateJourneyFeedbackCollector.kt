/*
 * Pairs each incoming TCP message's command code with its body parsed as a generic object, going
 * through TcpFlow's shared cache. When parsing gives null, nothing is cached, the pair carries
 * null, and the same body is parsed again on its next arrival.
 */
package com.cytavel.hitch.receiver

import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class PassengerUpdateJourneyFeedbackCollector(
    private val downstream: FlowCollector<Pair<String, Any?>>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val any = (value as TcpFlow.TcpMessage)
        // Cache lookup and parsing share TcpFlow's mutex; the result is emitted after the lock is released
        val pair = TcpFlow.mutex.withLock {
            // Keyed by Any::class.java, so this cache entry is shared with the fatigue-alert
            // collector, which builds the same key for an equal body.
            val key: TcpFlow.CacheKey = TcpFlow.CacheKey(Any::class.java, any.body.hashCode())
            val cmd: String = any.code
            // A stored entry is used only if its body equals this body, not just its hash.
            var `object` = (TcpFlow.mCache[key] as? Pair<*, *>)?.takeIf { it.first == any.body }?.second
            if (`object` == null) {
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
