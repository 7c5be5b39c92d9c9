/*
 * Click handler that sends the current order detail's poolFirstReceivePax() result into the
 * fragment's location check before starting.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

internal class AlwaysLocationFromClickCallback(private val fragment: HitchDriverPoolAfterOrderDetailFragment) :
    (DriverPaxJourney?) -> Unit {
    override fun invoke(it: DriverPaxJourney?) {
        // The passed journey is ignored, and a missing detail passes null on.
        fragment.checkLocationThenGoStart(fragment.viewModel.orderDetailLiveData.value?.poolFirstReceivePax())
    }
}
