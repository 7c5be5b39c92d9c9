package com.cytavel.hitch.receiver

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney.PkResultInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DriverPkTerminateFlow2 internal constructor(
    private val upstream: Flow<Any>
) : Flow<PkResultInfo?> {
    /**
     * Unlike DriverPkTerminateFlow1, items carry no message code; each collect re-runs upstream.
     */
    override suspend fun collect(collector: FlowCollector<PkResultInfo?>) {
        upstream.collect(DriverPkTerminateFlow2Collector(collector))
    }
}
