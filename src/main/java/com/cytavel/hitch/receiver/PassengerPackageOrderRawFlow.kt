/*
 * Exposes an untyped receiver flow as a flow of HitchPackageOrderTcpEvent values.
 */
package com.cytavel.hitch.receiver

import com.cytavel.hitch.event.HitchPackageOrderTcpEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PassengerPackageOrderRawFlow(private val receiverFlow: Flow<Any?>) : Flow<HitchPackageOrderTcpEvent> {

    override suspend fun collect(collector: FlowCollector<HitchPackageOrderTcpEvent>) {
        // Every upstream value goes to a PassengerPackageOrderRawCollector built around this
        // call's collector.
        receiverFlow.collect(PassengerPackageOrderRawCollector(collector))
    }

}
