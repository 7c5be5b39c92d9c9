/*
 * Pushes a list of intercity filter-bar entries into the same filter-bar view that the city
 * refresher updates.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterBarView

internal class IntercityFilterRefresher(
    private val fragment: HitchDriverAuthSuccessFragmentV2,
    private val list: List<HitchFilterBarInfo>
) {

    /**
     * If there is no view or no bar, this does nothing. The view gets a new mutable copy of list.
     */
    suspend fun refresh() {
        fragment.view?.findViewById<HitchDriverFilterBarView>(R.id.hcFilterBar)
            ?.refreshIntercityFilter(list.toMutableList())
    }
}
