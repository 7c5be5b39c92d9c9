/*
 * Adapts an untyped receiver flow into a flow of pairs of command code and parsed package-order
 * event.
 */
package com.cytavel.hitch.receiver

import com.cytavel.hitch.event.HitchPackageOrderTcpEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PassengerPackageOrderFlow(private val receiverFlow: Flow<Any?>) : Flow<Pair<String, HitchPackageOrderTcpEvent?>> {

    override suspend fun collect(collector: FlowCollector<Pair<String, HitchPackageOrderTcpEvent?>>) {
        // Each collect wraps the caller's collector, so parsing happens as upstream values arrive.
        receiverFlow.collect(PassengerPackageOrderCollector(collector))
    }

}
