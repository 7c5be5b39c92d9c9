/*
 * Callback for the always-location dialog; it ignores the journey it receives and calls
 * goStartPlace on the fragment.
 */
package com.cytavel.business.hitch.driver.navigation.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

internal class ShowAlwaysLocationDialogJourneyCallback(private val fragment: PoolNaviFragment) : (DriverPaxJourney?) -> Unit {

    override operator fun invoke(journey: DriverPaxJourney?) {
        fragment.goStartPlace()
    }
}
