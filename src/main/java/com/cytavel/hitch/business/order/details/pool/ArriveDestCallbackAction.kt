/*
 * Wraps one passenger journey with its success and fail callbacks into a no-argument function, so
 * the arrive-destination handling can be run later through the fragment's journey callback
 * handler.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

internal class ArriveDestCallbackAction(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val pax: DriverPaxJourney,
    private val successCallback: () -> Unit,
    private val failCallback: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        fragment.handleJourneyCallbacks(
            pax = pax,
            success = successCallback,
            fail = failCallback,
            mustCallArriveDestAfterSuccess = true
        )
    }
}
