package com.cytavel.hitch.receiver

import com.cytavel.hitch.business.model.details.model.entity.DriverNewOrderPopTcpInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DriverReceivedNewOrderPopRawFlow internal constructor(
    private val upstream: Flow<Any>
) : Flow<DriverNewOrderPopTcpInfo?> {
    /**
     * Items are the decoded body alone, without the code paired in by
     * DriverReceivedNewOrderPopFlow.
     */
    override suspend fun collect(collector: FlowCollector<DriverNewOrderPopTcpInfo?>) {
        upstream.collect(DriverReceivedNewOrderPopRawFlowCollector(collector))
    }
}
