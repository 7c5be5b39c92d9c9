/*
 * Turns each TcpMessage into a pair of its code and its body decoded as DriverOrderDetail, then
 * forwards the pair downstream. TcpFlow.mutex guards reads and writes of the shared
 * TcpFlow.mCache, which holds entries of several decoded types.
 */
package com.cytavel.hitch.receiver

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class DriverOrderDetailFlowCollector(private val downstream: FlowCollector<Pair<String, DriverOrderDetail?>>) : FlowCollector<TcpFlow.TcpMessage> {

    public override suspend fun emit(value: TcpFlow.TcpMessage) {
        val pair = TcpFlow.mutex.withLock {
            // Including the class in the key keeps this entry apart from other types decoded from
            // the same body.
            val cacheKey = TcpFlow.CacheKey(DriverOrderDetail::class.java, value.body.hashCode())
            val code = value.code
            // Decoded bodies are cached by type and body hash; only non-null results are stored
            val detail = (TcpFlow.mCache.get(cacheKey) as? Pair<*, *>)?.takeIf { it.first == value.body }?.second as? DriverOrderDetail
                ?: JsonWrapper.fromJsonOrNullSuspend(value.body, DriverOrderDetail::class.java)?.also {
                    TcpFlow.mCache.put(cacheKey, value.body to it)
                }
            Pair(code, detail)
        }
        // Emitted downstream after the lock is released
        downstream.emit(pair)
    }
}
