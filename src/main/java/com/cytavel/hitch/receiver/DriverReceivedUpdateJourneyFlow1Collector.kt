package com.cytavel.hitch.receiver

import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.tcp.TcpFlow.CacheKey
import com.cytavel.vehicle.tcp.TcpFlow.TcpMessage
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class DriverReceivedUpdateJourneyFlow1Collector internal constructor(
    private val collector: FlowCollector<Pair<String, Any?>>
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Any upstream value that is not a TcpMessage throws ClassCastException here.
        val message = value as TcpMessage
        // Decoded bodies are cached by type and body hash; the result is emitted after the lock is released.
        val pair = TcpFlow.mutex.withLock {
            val cacheKey = CacheKey(Any::class.java, message.body.hashCode())
            // An entry stored under this key is reused only for the body it was parsed from.
            val returnValue =
                (TcpFlow.mCache[cacheKey] as? Pair<*, *>)?.takeIf { it.first == message.body }?.second
                    ?: JsonWrapper.fromJsonOrNullSuspend(
                        message.body,
                        Any::class.java
                    ).also {
                        // A null decode is not stored and is retried on every arrival.
                        if (it != null) {
                            TcpFlow.mCache.put(cacheKey, message.body to it)
                        }
                    }

            message.code to returnValue
        }
        collector.emit(pair)
    }
}
