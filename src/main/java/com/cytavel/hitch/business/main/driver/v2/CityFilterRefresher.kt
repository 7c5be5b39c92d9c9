/*
 * Pushes a list of city filter-bar entries into the filter-bar view of the fragment, when that
 * view exists.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterBarView

internal class CityFilterRefresher(
    private val fragment: HitchDriverAuthSuccessFragmentV2,
    private val list: List<HitchFilterBarInfo>
) {

    /**
     * If the fragment has no view or the layout lacks the bar, this does nothing. The view
     * receives a new mutable copy, so changes the view makes don't reach list.
     */
    suspend fun refresh() {
        fragment.view?.findViewById<HitchDriverFilterBarView>(R.id.hcFilterBar)
            ?.refreshCityFilter(list.toMutableList())
    }
}
