/*
 * Converts each raw TCP message into a pair of its code and a PassengerOrderDetail. The parse step
 * and the lookup in TcpFlow's shared cache run under TcpFlow.mutex, and the result is emitted
 * after the lock is released.
 */
package com.cytavel.express.tcp

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

internal class PassengerOrderPairCollector(
    private val collector: FlowCollector<Pair<String, PassengerOrderDetail?>>
) :
    FlowCollector<TcpFlow.TcpMessage> {
    override suspend fun emit(value: TcpFlow.TcpMessage) {
        // Parse under the shared cache lock, emit after releasing it
        val pair = TcpFlow.mutex.withLock {
            // A hit needs both the type-and-hash key and an equal stored body. A colliding body
            // with the same hash fails the check and is parsed fresh, which then overwrites the
            // entry.
            val ret: PassengerOrderDetail? =
                (TcpFlow.mCache[TcpFlow.CacheKey(PassengerOrderDetail::class.java, value.body.hashCode())] as? Pair<*, *>)
                    ?.takeIf { it.first == value.body }?.second as? PassengerOrderDetail
                    ?: value.let {
                        // Only successful parses are cached, so a message that parses to null
                        // costs a full parse each time it repeats.
                        JsonWrapper.fromJsonOrNullSuspend(it.body, PassengerOrderDetail::class.java)?.apply {
                            TcpFlow.mCache.put(
                                TcpFlow.CacheKey(PassengerOrderDetail::class.java, value.body.hashCode()),
                                value.body to this
                            )
                        }
                    }
            Pair(value.code, ret)
        }
        // The pair goes downstream with the code, so a consumer can still see which message
        // arrived even when the detail is null.
        collector.emit(pair)
    }
}
