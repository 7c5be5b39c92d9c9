/*
 * Exposes a TcpMessage flow as a flow of non-null DriverOrderDetail values, wrapping the caller's
 * collector in a new DriverOrderDetailRawFlowCollector on each collect.
 */
package com.cytavel.hitch.receiver

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.vehicle.tcp.TcpFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DriverOrderDetailRawFlow(private val sorce: Flow<TcpFlow.TcpMessage>) : Flow<DriverOrderDetail> {

    override suspend fun collect(collector: FlowCollector<DriverOrderDetail>) = sorce.collect(DriverOrderDetailRawFlowCollector(collector))
}
