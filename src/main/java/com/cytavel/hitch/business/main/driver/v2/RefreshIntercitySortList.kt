/*
 * Pushes a new sort option list into the intercity filter content view; when the fragment has no
 * view or no hcIntercityFilterContent, the list is dropped without error.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterIntercityContentView

internal suspend fun refreshIntercitySortList(
    fragment: HitchDriverAuthSuccessFragmentV2,
    sortList: List<HitchFilterSortInfo>
) {
        fragment.view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)?.refreshIntercitySort(sortList)
}
