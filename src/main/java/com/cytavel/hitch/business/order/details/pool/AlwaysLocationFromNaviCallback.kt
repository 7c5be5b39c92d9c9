/*
 * Navigation callback that takes a journey and does nothing with it.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

internal object AlwaysLocationFromNaviCallback : (DriverPaxJourney?) -> Unit {
    override fun invoke(journey: DriverPaxJourney?) {
    }
}
