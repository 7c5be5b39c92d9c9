/*
 * Exposes an untyped upstream as a flow of message-code and DriverNewOrderPopTcpInfo pairs, built
 * by DriverReceivedNewOrderPopFlowCollector from each upstream item.
 */
package com.cytavel.hitch.receiver

import com.cytavel.hitch.business.model.details.model.entity.DriverNewOrderPopTcpInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DriverReceivedNewOrderPopFlow internal constructor(
    private val upstream: Flow<Any>
) : Flow<Pair<String, DriverNewOrderPopTcpInfo?>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, DriverNewOrderPopTcpInfo?>>) {
        // Each collect re-runs upstream with a new wrapping collector.
        upstream.collect(DriverReceivedNewOrderPopFlowCollector(collector))
    }
}
