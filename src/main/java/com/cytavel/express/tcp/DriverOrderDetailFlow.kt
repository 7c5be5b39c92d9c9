/*
 * Turns a flow of (code, detail) pairs into a flow of details; each collect subscribes to the
 * upstream again through a fresh DriverOrderDetailCollector.
 */
package com.cytavel.express.tcp

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DriverOrderDetailFlow(private val upstream: Flow<Pair<String, DriverOrderDetail?>>) : Flow<DriverOrderDetail?> {
    override suspend fun collect(collector: FlowCollector<DriverOrderDetail?>) {
        upstream.collect(DriverOrderDetailCollector(collector))
    }
}
