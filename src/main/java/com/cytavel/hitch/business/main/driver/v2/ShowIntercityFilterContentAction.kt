/*
 * Deferred action that opens one panel of the intercity filter content view according to a
 * ShowIntercityFilterContent event, reports a matching exposure through
 * HitchDriverFilterUbtHelper, then refreshes the fragment's filter state. It captures its event
 * and fragment at construction and does all its work in invoke, so it can be passed as a plain
 * function and run later.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchDriverFilterUbtHelper
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterIntercityContentView

internal class ShowIntercityFilterContentAction(
    private val event: HitchDriverHomeUISingleEvent,
    private val fragment: HitchDriverAuthSuccessFragmentV2
): () -> Unit {
    override fun invoke() {
        // Throws ClassCastException if the action was built with any other event subtype.
        val showIntercityFilterContent = event as HitchDriverHomeUISingleEvent.ShowIntercityFilterContent
        // Type 1 shows sort, 3 city, 4 district-and-county and 5 all filters; any other type shows
        // nothing and reports nothing.
        when(showIntercityFilterContent.filterType) {
            1 -> {
                fragment.view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)?.showIntercityFilterSort()
                // The exposure is reported even when the view lookup returned null and nothing was
                // shown.
                HitchDriverFilterUbtHelper.intercitySortFilterExpose()
            }
            3 -> {
                fragment.view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)?.showFilterCity()
                HitchDriverFilterUbtHelper.intercityCityFilterExpose()
            }
            4 -> {
                fragment.view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)?.showFilterDistrictAndCounty()
                HitchDriverFilterUbtHelper.intercityCityCountyFilterExpose()
            }
            5 -> {
                fragment.view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)?.showIntercityFilterAll()
                HitchDriverFilterUbtHelper.intercityAllFilterExpose()
            }
        }
        // Runs right after showing, even for an unmatched type, unlike the hide paths, which delay
        // their reset by 300 ms.
        fragment.refreshFilterState()
    }
}
