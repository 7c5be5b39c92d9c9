package com.cytavel.vehicle.tcp

import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

internal class TcpFlowCodeCollector<T>(
    private val downstream: FlowCollector<Pair<String, Any?>>
) : FlowCollector<TcpFlow.TcpMessage> {
    override suspend fun emit(value: TcpFlow.TcpMessage) {
        // The shared mutex guards only caching and parsing; emitting happens after unlocking.
        downstream.emit(TcpFlow.mutex.withLock {
            // Keyed by target class and body hash code; the entry keeps the body, so only the same
            // body reuses it.
            val key = TcpFlow.CacheKey(
                Any::class.java,
                value.body.hashCode()
            )
            // 缓存未命中时解析, 仅缓存非空结果
            ((TcpFlow.mCache.get(key) as? Pair<*, *>)?.takeIf { it.first == value.body }?.second
                ?: JsonWrapper.fromJsonOrNullSuspend(value.body, Any::class.java)?.also {
                    TcpFlow.mCache.put(key, value.body to it)
                }).let { value.code to it }
        })
    }
}
