/*
 * Hides one panel of the city filter content view, chosen by the filterType of a
 * HideCityFilterContent event, then schedules the fragment's filter state reset on its UI handler.
 * Type 1 hides the sort panel, 5 the all-filters panel and 2 the destination panel.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterCityContentView
import com.cytavel.publicbundle.logger.Logger

internal fun hideCityFilterContent(
    fragment: HitchDriverAuthSuccessFragmentV2,
    event: HitchDriverHomeUISingleEvent
) {
    Logger.d("Miyagi_Filter","HitchDriverHomeUISingleEvent-HideCityFilterContent-info：$event.filterType")
    // The cast throws ClassCastException for any other event subtype, and a type outside 1, 5 and
    // 2 hides nothing.
    when((event as HitchDriverHomeUISingleEvent.HideCityFilterContent).filterType) {
        1 -> {
            // The ?. chain skips the hide when the fragment has no view yet or the layout has no
            // hcCityFilterContent.
            fragment.view?.findViewById<HitchDriverFilterCityContentView>(R.id.hcCityFilterContent)?.hideCityFilterSort()
        }
        5 -> {
            fragment.view?.findViewById<HitchDriverFilterCityContentView>(R.id.hcCityFilterContent)?.hideCityFilterAll()
        }
        2 -> {
            fragment.view?.findViewById<HitchDriverFilterCityContentView>(R.id.hcCityFilterContent)?.hideFilterDestination()
        }
    }
    // 具体操作更新完毕后再更新筛选状态
    fragment.uiHandler.postDelayed({
        // Posted about 300 ms later, so the reset runs even when no branch matched or the view was
        // absent.
        fragment.resetFilterState()
    }, 300)
}
