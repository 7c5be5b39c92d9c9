/*
 * Wraps a TcpMessage flow so each collector receives pairs of code and DriverOrderDetail; every
 * collect call re-collects the source through a fresh DriverOrderDetailFlowCollector.
 */
package com.cytavel.hitch.receiver

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.vehicle.tcp.TcpFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DriverOrderDetailFlow(private val sorce: Flow<TcpFlow.TcpMessage>
) : Flow<Pair<String, DriverOrderDetail?>> {

    override suspend fun collect(collector: FlowCollector<Pair<String,
        DriverOrderDetail?>>) = sorce.collect(DriverOrderDetailFlowCollector(collector))
}
