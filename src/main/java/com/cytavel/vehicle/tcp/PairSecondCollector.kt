/*
 * Forwards only the second element of each pair downstream and drops the string first element.
 */
package com.cytavel.vehicle.tcp

import kotlinx.coroutines.flow.FlowCollector

internal class PairSecondCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Pair<String, Any?>> {

    override suspend fun emit(value: Pair<String, Any?>) {
        downstream.emit(value.second)
    }
}
