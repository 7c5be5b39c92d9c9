/*
 * Wraps a message flow so that collecting it emits each message's code and parsed body, via
 * MessageFlowPriorityCollector.
 */
package com.cytavel.vehicle.tcp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MessageFlowPriorityFlow(private val upstream: Flow<TcpFlow.TcpMessage>) : Flow<Pair<String, Any?>> {

    override suspend fun collect(collector: FlowCollector<Pair<String, Any?>>) = upstream.collect(MessageFlowPriorityCollector(collector))
}
