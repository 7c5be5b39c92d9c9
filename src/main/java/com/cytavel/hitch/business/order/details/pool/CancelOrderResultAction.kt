/*
 * Deferred action that hands a cancel-order result to the fragment for one passenger journey. It
 * passes the cancel router url from the resource data, or null when the resource has no data.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.cancel.model.entity.DriverPreCancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.vehicle.aac.Resource

internal class CancelOrderResultAction(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val pax: DriverPaxJourney,
    private val resource: Resource<DriverPreCancelOrderInfo>
) : () -> Unit {

    override fun invoke() {
        fragment.handleCancelOrderResult(
            pax = pax,
            cancelRouterUrl = resource.data?.cancelRouterUrl
        )
    }
}
