/*
 * Wraps the event in a CityFilterEventAction and passes it to the fragment's scrollToTopThen.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent

internal fun HitchDriverAuthSuccessFragmentV2.handleCityFilterUiEvent(event: HitchDriverHomeUISingleEvent) {
    scrollToTopThen(CityFilterEventAction(event, this))
}
