/*
 * Reads the city filter-bar state out of the driver home UI state, unchanged.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState

internal object CityFilterBarInfoStateGetter {

    fun get(state: HitchDriverHomeUIState) = state.cityFilterBarInfoState
}
