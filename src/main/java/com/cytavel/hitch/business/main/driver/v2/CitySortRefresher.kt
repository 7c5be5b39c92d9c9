/*
 * Hands a list of city sort options to the city filter content view inside the fragment, when that
 * view is present.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterCityContentView

internal class CitySortRefresher(
    private val fragment: HitchDriverAuthSuccessFragmentV2,
    private val list: List<HitchFilterSortInfo>
) {

    /**
     * If the fragment view or the content view is missing, this does nothing. Unlike the
     * filter-bar refreshers, it passes list itself rather than a copy.
     */
    suspend fun refresh() {
        fragment.view?.findViewById<HitchDriverFilterCityContentView>(R.id.hcCityFilterContent)
            ?.refreshCitySort(list)
    }
}
