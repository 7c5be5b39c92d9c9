/*
 * Turns TCP messages into pairs of code and parsed body through TcpFlowPriorityCollector.
 */
package com.cytavel.vehicle.tcp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 优先级策略的Tcp消息流
 * 消费 [TcpMessage] 并转换为成对值
 */
private class TcpFlowPriorityFlow(private val source: Flow<TcpFlow.TcpMessage>) : Flow<Pair<String, Any?>> {

    override suspend fun collect(collector: FlowCollector<Pair<String, Any?>>) {
        // The body in each pair is null when JSON parsing returns null.
        source.collect(
            TcpFlowPriorityCollector<Any>(collector)
        )
    }

}
