/*
 * Exposes raw TCP messages as (code, DriverOrderDetail?) pairs; each collect subscribes to the
 * upstream and passes every message through a new DriverOrderPairCollector.
 */
package com.cytavel.express.tcp

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.vehicle.tcp.TcpFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DriverOrderPairFlow(private val upstream: Flow<TcpFlow.TcpMessage>) :
    Flow<Pair<String, DriverOrderDetail?>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, DriverOrderDetail?>>) {
        upstream.collect(DriverOrderPairCollector(collector))
    }
}
