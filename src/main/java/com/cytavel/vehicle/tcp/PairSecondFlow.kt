/*
 * Exposes a pair flow as a flow of each pair's second element, via PairSecondCollector.
 */
package com.cytavel.vehicle.tcp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PairSecondFlow(private val upstream: Flow<Pair<String, Any?>>) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) = upstream.collect(PairSecondCollector(collector))
}
