/*
 * Shows one panel of the city filter content view for a city-filter UI event and logs that panel's
 * exposure. It then asks the fragment to resync its filter state. It is run by
 * handleCityFilterUiEvent through scrollToTopThen.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchDriverFilterUbtHelper
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterCityContentView

internal class CityFilterEventAction(
        private val event: HitchDriverHomeUISingleEvent,
        private val fragment: HitchDriverAuthSuccessFragmentV2
) : () -> Unit {
    override fun invoke() {
        // The cast is unchecked, so passing any other event subtype throws ClassCastException.
        val eventFilterType = (event as HitchDriverHomeUISingleEvent.ShowCityFilterContent).filterType
        // If the fragment has no view or this id is absent, the panel call is skipped, but the
        // exposure log and the sync still run.
        val currentCityFilterContent = fragment.view?.findViewById<HitchDriverFilterCityContentView>(R.id.hcCityFilterContent)
        when (eventFilterType) {
            5 -> {
                currentCityFilterContent?.showCityFilterAll()
                HitchDriverFilterUbtHelper.cityAllFilterExpose()
            }
            1 -> {
                currentCityFilterContent?.showCityFilterSort()
                HitchDriverFilterUbtHelper.citySortFilterExpose()
            }
            2 -> {
                currentCityFilterContent?.showFilterDestination()
                HitchDriverFilterUbtHelper.cityDestinationFilterExpose("目的地弹窗")
            }
            else -> {
            }
        }
        fragment.syncCityFilterState()
    }
}
