/*
 * Each collect wraps the downstream collector in a MessageFlowCodeCollector, so messages arrive as
 * pairs of code and parsed body.
 */
package com.cytavel.vehicle.tcp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MessageFlowCodeFlow(private val flow:Flow<TcpFlow.TcpMessage>):Flow<Pair<String,Any?>>{
    override suspend fun collect(collector: FlowCollector<Pair<String, Any?>>) {
        flow.collect(MessageFlowCodeCollector<Pair<String, Any?>>(collector))
    }
}
