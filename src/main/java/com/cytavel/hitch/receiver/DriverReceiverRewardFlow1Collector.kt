/*
 * Pairs each incoming TCP message's code with a DriverRewardTcpMessage decoded from its JSON body
 * and forwards the pair, with decoding serialized by TcpFlow.mutex and shortcut by TcpFlow.mCache.
 */
package com.cytavel.hitch.receiver

import com.cytavel.hitch.business.model.details.model.entity.DriverRewardTcpMessage
import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.tcp.TcpFlow.CacheKey
import com.cytavel.vehicle.tcp.TcpFlow.TcpMessage
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class DriverReceiverRewardFlow1Collector internal constructor(
    private val collector: FlowCollector<Pair<String, DriverRewardTcpMessage?>>
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        val message = value as TcpMessage
        // Decoded bodies are cached by type and body hash; the result is emitted after the lock is released.
        val pair = TcpFlow.mutex.withLock {
            val cacheKey = CacheKey(DriverRewardTcpMessage::class.java, message.body.hashCode())
            // The cached pair's first element must equal this body, so a hash collision with
            // another body falls through to a fresh parse whose result is stored under that key.
            val returnValue =
                (TcpFlow.mCache[cacheKey] as? Pair<*, *>)?.takeIf { it.first == message.body }?.second as? DriverRewardTcpMessage
                    ?: JsonWrapper.fromJsonOrNullSuspend(
                        message.body,
                        DriverRewardTcpMessage::class.java
                    ).also {
                        if (it != null) {
                            TcpFlow.mCache.put(cacheKey, message.body to it)
                        }
                    }

            message.code to returnValue
        }
        // Emitting outside the lock keeps a slow downstream from blocking other collectors waiting
        // on TcpFlow.mutex.
        collector.emit(pair)
    }
}
