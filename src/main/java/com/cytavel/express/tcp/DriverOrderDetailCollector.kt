/*
 * Adapts a collector of order details to accept (code, detail) pairs, passing on only the detail
 * and dropping the message code.
 */
package com.cytavel.express.tcp

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import kotlinx.coroutines.flow.FlowCollector

internal class DriverOrderDetailCollector(
    private val collector: FlowCollector<DriverOrderDetail?>
): FlowCollector<Pair<String, DriverOrderDetail?>> {
    override suspend fun emit(value: Pair<String, DriverOrderDetail?>) {
        collector.emit(value.second)
    }
}
