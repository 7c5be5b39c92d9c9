/*
 * Turns each upstream TCP message into its code paired with a DriverNewOrderPopTcpInfo parsed from
 * the JSON body. Parsing runs under the shared TcpFlow.mutex and reuses a result from
 * TcpFlow.mCache when one matches.
 */
package com.cytavel.hitch.receiver

import com.cytavel.hitch.business.model.details.model.entity.DriverNewOrderPopTcpInfo
import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.tcp.TcpFlow.CacheKey
import com.cytavel.vehicle.tcp.TcpFlow.TcpMessage
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class DriverReceivedNewOrderPopFlowCollector internal constructor(
    private val collector: FlowCollector<Pair<String, DriverNewOrderPopTcpInfo?>>
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // A non-TcpMessage item throws ClassCastException here.
        val message = value as TcpMessage
        // Decoded bodies are cached by type and body hash; the result is emitted after the lock is released.
        val pair = TcpFlow.mutex.withLock {
            val cacheKey = CacheKey(DriverNewOrderPopTcpInfo::class.java, message.body.hashCode())
            // Equal hashes from different bodies share one key, so the stored body is compared and
            // a mismatch is parsed afresh.
            val returnValue =
                (TcpFlow.mCache[cacheKey] as? Pair<*, *>)?.takeIf { it.first == message.body }?.second as? DriverNewOrderPopTcpInfo
                    ?: JsonWrapper.fromJsonOrNullSuspend(
                        message.body,
                        DriverNewOrderPopTcpInfo::class.java
                    ).also {
                        // A failed parse is not cached, so the pair carries null and that body is
                        // parsed again next time.
                        if (it != null) {
                            TcpFlow.mCache.put(cacheKey, message.body to it)
                        }
                    }

            message.code to returnValue
        }
        collector.emit(pair)
    }
}
