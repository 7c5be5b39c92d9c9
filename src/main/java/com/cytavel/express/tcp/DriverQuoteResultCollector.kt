/*
 * Maps each raw TCP message to a pair of its code and an ExpressQuoteResultInfo, checking
 * TcpFlow's shared cache before parsing. ExpressTcpFlow builds its quote-result stream on this
 * collector.
 */
package com.cytavel.express.tcp

import com.cytavel.express.repo.deliver.model.res.ExpressQuoteResultInfo
import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

internal class DriverQuoteResultCollector(
    private val collector: FlowCollector<Pair<String, ExpressQuoteResultInfo?>>
) :
    FlowCollector<TcpFlow.TcpMessage> {
    override suspend fun emit(value: TcpFlow.TcpMessage) {
        // Parse under the shared cache lock, emit after releasing it
        val pair = TcpFlow.mutex.withLock {
            // A cached entry is trusted only if its stored body equals the incoming body, because
            // the key holds just the type and the body's hash, which can collide.
            val ret: ExpressQuoteResultInfo? =
                (TcpFlow.mCache[TcpFlow.CacheKey(ExpressQuoteResultInfo::class.java, value.body.hashCode())] as? Pair<*, *>)
                    ?.takeIf { it.first == value.body }?.second as? ExpressQuoteResultInfo
                    ?: value.let {
                        // The parsed result goes into the cache together with its body, which is
                        // what the equality check above compares; a null result is never cached.
                        JsonWrapper.fromJsonOrNullSuspend(it.body, ExpressQuoteResultInfo::class.java)?.apply {
                            TcpFlow.mCache.put(
                                TcpFlow.CacheKey(ExpressQuoteResultInfo::class.java, value.body.hashCode()),
                                value.body to this
                            )
                        }
                    }
            // ret is null when no matching entry was cached and parsing also returned null; the
            // pair is still emitted in that case.
            Pair(value.code, ret)
        }
        collector.emit(pair)
    }
}
