/*
 * Wraps a TcpMessage flow so collectors receive pairs of code and an Any? value, each collection
 * running through a new DriverPkDialogFlowCollector.
 */
package com.cytavel.hitch.receiver

import com.cytavel.vehicle.tcp.TcpFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DriverPkDialogFlow(private val sorce: Flow<TcpFlow.TcpMessage>
) : Flow<Pair<String, Any?>> {

    override suspend fun collect(collector: FlowCollector<Pair<String, Any?>>) = sorce.collect(DriverPkDialogFlowCollector(collector))
}
