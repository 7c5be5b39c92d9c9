/*
 * A flow wrapper that collects the source through SuccessOnlyFlowCollector1, so downstream
 * receives only Resource.Success values. Loading and error emissions are dropped, and collection
 * ends when the source completes.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SuccessOnlyFlow1(
    private val source: Flow<Resource<PassengerOrderDetail>>
) : Flow<Resource<PassengerOrderDetail>> {

    override suspend fun collect(collector: FlowCollector<Resource<PassengerOrderDetail>>) =
        source.collect(SuccessOnlyFlowCollector1(collector, this))
}
