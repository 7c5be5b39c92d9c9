/*
 * Exposes an untyped upstream as a flow of string and PkResultInfo pairs, passing every upstream
 * item through DriverPkTerminateFlowCollector.
 */
package com.cytavel.hitch.receiver

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney.PkResultInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DriverPkTerminateFlow internal constructor(
    private val upstream: Flow<Any>
) : Flow<Pair<String, PkResultInfo?>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, PkResultInfo?>>) {
        // Nothing is buffered here; every collect re-collects upstream with a fresh wrapper.
        upstream.collect(DriverPkTerminateFlowCollector(collector))
    }
}
