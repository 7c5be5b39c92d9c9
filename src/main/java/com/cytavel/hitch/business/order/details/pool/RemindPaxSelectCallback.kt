/*
 * Routes the passenger picked in the call dialog by agentType. A value of 1 opens the fragment's
 * call dialog, and any other value calls through callPassengerStatic.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

/** Called with the passenger picked in the call dialog. */
internal class RemindPaxSelectCallback(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment
) : (DriverPaxJourney) -> Unit {
    override fun invoke(it: DriverPaxJourney) {
        if (it.agentType == 1) {
            fragment.invokeShowCallDialog(it)
        } else {
            fragment.callPassengerStatic(it)
        }
    }
}
