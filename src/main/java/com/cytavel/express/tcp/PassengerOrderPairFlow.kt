/*
 * Exposes raw TCP messages as (code, PassengerOrderDetail?) pairs. Each collect subscribes to the
 * upstream and sends every message through a new PassengerOrderPairCollector.
 */
package com.cytavel.express.tcp

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.vehicle.tcp.TcpFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class  PassengerOrderPairFlow(private val upstream: Flow<TcpFlow.TcpMessage>) :
    Flow<Pair<String, PassengerOrderDetail?>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, PassengerOrderDetail?>>) {
        upstream.collect(PassengerOrderPairCollector(collector))
    }
}
