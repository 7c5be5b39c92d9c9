package com.cytavel.hitch.receiver

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney.PkResultInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DriverPkTerminateRawFlow internal constructor(
    private val upstream: Flow<Any>
) : Flow<PkResultInfo?> {
    /**
     * Unlike DriverPkTerminateFlow, items carry no message code; each collect re-runs upstream.
     */
    override suspend fun collect(collector: FlowCollector<PkResultInfo?>) {
        upstream.collect(DriverPkTerminateRawFlowCollector(collector))
    }
}
