/*
 * Forwards only the second element of each pair downstream and discards the string code.
 */
package com.cytavel.vehicle.tcp

import kotlinx.coroutines.flow.FlowCollector

class MessageFlowPriorityMapCollector<T>(private val collector: FlowCollector<Any?>):FlowCollector<Pair<String, Any?>>{
    override suspend fun emit(value: Pair<String, Any?>) {
        collector.emit(value.second)
    }
}
