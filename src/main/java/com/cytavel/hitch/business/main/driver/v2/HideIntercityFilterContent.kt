/*
 * Intercity counterpart of the city hide handler: it casts the event to
 * HideIntercityFilterContent, hides the panel its filterType selects in the intercity filter
 * content view, then posts a filter state reset about 300 ms later. Type 1 hides sort, 5 all
 * filters, 3 city and 4 district-and-county.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterIntercityContentView

internal fun hideIntercityFilterContent(
    fragment: HitchDriverAuthSuccessFragmentV2,
    event: HitchDriverHomeUISingleEvent
) {
    // Other event subtypes make the cast throw, and types outside 1, 3, 4 and 5, including 2, hide
    // nothing.
    when((event as HitchDriverHomeUISingleEvent.HideIntercityFilterContent).filterType) {
        1 -> {
            fragment.view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)?.hideIntercityFilterSort()
        }
        5 -> {
            fragment.view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)?.hideIntercityFilterAll()
        }
        3 -> {
            fragment.view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)?.hideFilterCity()
        }
        4 -> {
            fragment.view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)?.hideFilterDistrictAndCounty()
        }
    }
    // 具体操作更新完毕后再更新筛选状态
    fragment.uiHandler.postDelayed({
        // Runs even when no branch matched or the view was absent.
        fragment.resetFilterState()
    }, 300)
}
