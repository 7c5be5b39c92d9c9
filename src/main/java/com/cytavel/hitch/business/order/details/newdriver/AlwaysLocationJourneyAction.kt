/*
 * Journey callback that ignores its possibly null argument and always sends the fragment to the
 * start place.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

class AlwaysLocationJourneyAction(private val fragment : HitchDriverOrderDetailAfterFragment) : (DriverPaxJourney?) -> Unit {
    override fun invoke(journey: DriverPaxJourney?) {
        fragment.goStartPlace()
    }
}
