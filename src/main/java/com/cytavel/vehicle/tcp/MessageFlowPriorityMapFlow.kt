/*
 * Each collect routes the pair flow through MessageFlowPriorityMapCollector, so downstream
 * collectors receive only values, without their codes.
 */
package com.cytavel.vehicle.tcp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MessageFlowPriorityMapFlow(private val flow:Flow<Pair<String,Any?>>):Flow<Any?>{
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(MessageFlowPriorityMapCollector<Any?>(collector))
    }
}
