/*
 * Adapts a collector of passenger order details to accept (code, detail) pairs, keeping the detail
 * and discarding the code.
 */
package com.cytavel.express.tcp

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import kotlinx.coroutines.flow.FlowCollector

internal class PassengerOrderDetailCollector(
    private val collector: FlowCollector<PassengerOrderDetail?>
): FlowCollector<Pair<String, PassengerOrderDetail?>> {
    override suspend fun emit(value: Pair<String, PassengerOrderDetail?>) {
        collector.emit(value.second)
    }
}
