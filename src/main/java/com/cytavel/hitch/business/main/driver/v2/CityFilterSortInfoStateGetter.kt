/*
 * Reads the city sort-option state out of the driver home UI state, unchanged.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState

internal object CityFilterSortInfoStateGetter {

    fun get(state: HitchDriverHomeUIState) = state.cityFilterSortInfoState
}
