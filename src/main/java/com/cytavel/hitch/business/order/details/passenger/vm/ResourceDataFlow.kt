/*
 * A flow adapter that unwraps each Resource from the source into its data. Loading and error
 * states therefore pass on whatever data they hold, which may be null.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResourceDataFlow(
    private val source: Flow<Resource<PassengerOrderDetail>>
) : Flow<PassengerOrderDetail?> {

    override suspend fun collect(collector: FlowCollector<PassengerOrderDetail?>) =
        source.collect(ResourceDataFlowCollector(collector, this))
}
