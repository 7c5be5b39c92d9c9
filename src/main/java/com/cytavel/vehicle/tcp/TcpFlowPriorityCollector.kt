package com.cytavel.vehicle.tcp

import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

internal class TcpFlowPriorityCollector<T>(
        private val downstream: FlowCollector<Pair<String, Any?>>
) : FlowCollector<TcpFlow.TcpMessage> {
    override suspend fun emit(value: TcpFlow.TcpMessage) {
        // Only cache lookup and parsing hold the shared lock; the downstream emit runs after
        // release.
        downstream.emit(TcpFlow.mutex.withLock {
            val key = TcpFlow.CacheKey(
                    Any::class.java,
                    value.body.hashCode()
            )
            // 缓存未命中时解析, 仅缓存非空结果. The body is kept beside its parsed object, so a
            // different body with the same hash code is parsed rather than served from the cache.
            ((TcpFlow.mCache.get(key) as? Pair<*, *>)?.takeIf { it.first == value.body }?.second
                    ?: JsonWrapper.fromJsonOrNullSuspend(value.body, Any::class.java)?.also {
                        // Failed parses stay uncached and emit the code paired with null.
                        TcpFlow.mCache.put(key, value.body to it)
                    }).let { value.code to it }
        })
    }
}
