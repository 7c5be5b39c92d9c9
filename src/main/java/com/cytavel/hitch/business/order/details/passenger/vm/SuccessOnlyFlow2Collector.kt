/*
 * The filter collector for SuccessOnlyFlow2. Each incoming Resource is checked, and only a
 * Resource.Success is passed downstream as it is. Loading, error or any other state is discarded
 * without emitting anything.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.FlowCollector

class SuccessOnlyFlowCollector2(
    private val collector: FlowCollector<Resource<PassengerOrderDetail>>,
    private val owner: SuccessOnlyFlow2
) : FlowCollector<Resource<PassengerOrderDetail>> {
    override suspend fun emit(value: Resource<PassengerOrderDetail>) {
        if (value is Resource.Success) collector.emit(value)
    }
}
