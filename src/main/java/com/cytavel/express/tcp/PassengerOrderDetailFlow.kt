/*
 * Turns a flow of (code, detail) pairs into a flow of PassengerOrderDetail values by collecting
 * the upstream through a PassengerOrderDetailCollector.
 */
package com.cytavel.express.tcp

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PassengerOrderDetailFlow(private val upstream: Flow<Pair<String, PassengerOrderDetail?>>) : Flow<PassengerOrderDetail?> {
    override suspend fun collect(collector: FlowCollector<PassengerOrderDetail?>) {
        upstream.collect(PassengerOrderDetailCollector(collector))
    }
}
