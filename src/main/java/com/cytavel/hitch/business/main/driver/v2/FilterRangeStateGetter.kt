/*
 * Function object that reads the integer filter range from a driver home UI state, for use as a
 * plain state-to-Int selector.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState

internal object FilterRangeStateGetter: (HitchDriverHomeUIState) -> Int {
    override fun invoke(state: HitchDriverHomeUIState): Int {
        return state.filterRangeState
    }
}
