/*
 * No-op DriverPaxJourney handler: invoking it ignores the journey and returns Unit.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

internal object EmptyPaxJourneyCallback : Function1<DriverPaxJourney, Unit> {
    override fun invoke(journey: DriverPaxJourney) = Unit
}
