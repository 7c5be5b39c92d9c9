package com.cytavel.vehicle.tcp

import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class MessageFlowCodeCollector<T>(private val collector: FlowCollector<Pair<String, Any?>>):FlowCollector<TcpFlow.TcpMessage>{
    override suspend fun emit(value: TcpFlow.TcpMessage) {
        // The lock only guards the cache lookup and parsing; emitting happens after it is released.
        val pair = TcpFlow.mutex.withLock {
            // Equal bodies hash alike, so repeated payloads reuse one parsed object; the entry keeps
            // its body, so another body with the same hash is parsed.
            val key = TcpFlow.CacheKey(Any::class.java, value.body.hashCode())
            val code = value.code
            var obj = (TcpFlow.mCache[key] as? Pair<*, *>)?.takeIf { it.first == value.body }?.second
            if (obj == null) {
                obj = JsonWrapper.fromJsonOrNullSuspend(value.body, Any::class.java)
                // A body that fails to parse is not cached, so it is parsed again next time, and
                // the pair still carries null.
                if (obj != null) {
                    TcpFlow.mCache.put(key, value.body to obj)
                }
            }
            Pair(
                code, obj
            )
        }
        collector.emit(pair)
    }
}
