/*
 * Exposes a TcpMessage flow as a flow of Any? values, wrapping each collector in a new
 * DriverPkDialogRawFlowCollector.
 */
package com.cytavel.hitch.receiver

import com.cytavel.vehicle.tcp.TcpFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DriverPkDialogRawFlow(private val sorce: Flow<TcpFlow.TcpMessage>) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) = sorce.collect(DriverPkDialogRawFlowCollector(collector))
}
