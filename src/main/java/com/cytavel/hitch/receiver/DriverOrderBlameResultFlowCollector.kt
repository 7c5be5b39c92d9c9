/*
 * Decodes each incoming TCP message body into DriverBlameTcpInfo and hands the downstream
 * collector a pair of the message code and that result. The cache lookup, the decoding and the
 * cache write all run inside TcpFlow.mutex, which the other decoding collectors also take around
 * the shared TcpFlow.mCache.
 */
package com.cytavel.hitch.receiver

import com.cytavel.hitch.business.model.details.model.entity.DriverBlameTcpInfo
import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class DriverOrderBlameResultFlowCollector(private val
downstream: FlowCollector<Pair<String, DriverBlameTcpInfo?>>) : FlowCollector<TcpFlow.TcpMessage>
{
    public override suspend fun emit(value: TcpFlow.TcpMessage) {
        val pair = TcpFlow.mutex.withLock {
            val cacheKey = TcpFlow.CacheKey(DriverBlameTcpInfo::class.java, value.body.hashCode())
            val code = value.code
            // Decoded bodies are cached by type and body hash; only non-null results are stored
            val info = (TcpFlow.mCache.get(cacheKey) as? Pair<*, *>)?.takeIf { it.first == value.body }?.second as? DriverBlameTcpInfo
                ?: JsonWrapper.fromJsonOrNullSuspend(value.body, DriverBlameTcpInfo::class.java)?.also {
                    TcpFlow.mCache.put(cacheKey, value.body to it)
                }
            Pair(code, info)
        }

        // Emitted downstream after the lock is released
        downstream.emit(pair)
    }
}
