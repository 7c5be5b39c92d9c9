/*
 * A selector function that maps each passenger journey to its passengerJourneyGuid as a
 * CharSequence.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

internal object JourneyGuidSelector : (DriverPaxJourney) -> CharSequence {
    override fun invoke(it: DriverPaxJourney): CharSequence = it.passengerJourneyGuid
}
