/*
 * Confirm callback that runs the fragment's call method with the passenger journey fixed at
 * construction.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

internal class RemindConfirmCallback(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val paxJourney: DriverPaxJourney
) : (() -> Unit) {
    override fun invoke() {
        fragment.call(paxJourney)
    }
}
