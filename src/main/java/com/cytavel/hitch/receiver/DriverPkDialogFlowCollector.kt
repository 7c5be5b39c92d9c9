package com.cytavel.hitch.receiver

import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class DriverPkDialogFlowCollector(private val downstream: FlowCollector<Pair<String, Any?>>) : FlowCollector<TcpFlow.TcpMessage> {

    public override suspend fun emit(value: TcpFlow.TcpMessage) {
        val pair = TcpFlow.mutex.withLock {
            // Keying by Any::class.java keeps these entries apart from typed entries that other
            // collectors store for the same body.
            val cacheKey = TcpFlow.CacheKey(Any::class.java, value.body.hashCode())
            val code = value.code
            // Decoded bodies are cached by type and body hash; only non-null results are stored
            val data = (TcpFlow.mCache.get(cacheKey) as? Pair<*, *>)?.takeIf { it.first == value.body }?.second
                ?: JsonWrapper.fromJsonOrNullSuspend(value.body, Any::class.java)?.also {
                    TcpFlow.mCache.put(cacheKey, value.body to it)
                }
            // Data is null only when nothing is cached and decoding gives null.
            Pair(code, data)
        }
        // Emitted downstream after the lock is released
        downstream.emit(pair)
    }
}
