/*
 * The collector behind ResourceDataFlow. It forwards every Resource it receives downstream as its
 * data field alone, one emission per input, and drops the state and any error code or message.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.FlowCollector

class ResourceDataFlowCollector(
    private val collector: FlowCollector<PassengerOrderDetail?>,
    private val owner: ResourceDataFlow
) : FlowCollector<Resource<PassengerOrderDetail>> {
    override suspend fun emit(value: Resource<PassengerOrderDetail>) {
        collector.emit(value.data)
    }
}
