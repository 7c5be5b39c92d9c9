/*
 * Selector mapping a passenger journey to its passenger journey GUID as a CharSequence.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

private val passengerGuidSelector: (DriverPaxJourney) -> CharSequence = {
    it.passengerJourneyGuid
}
