/*
 * Function object that returns the city all-filter info held in a driver home UI state, so it can
 * be passed wherever a state-to-info function is expected.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterAllInfo

internal object CityFilterAllInfoStateGetter: (HitchDriverHomeUIState) -> HitchFilterAllInfo {
    override fun invoke(state: HitchDriverHomeUIState): HitchFilterAllInfo {
        return state.cityFilterAllInfoState
    }
}
