/*
 * Sends the city list of a HitchFilterInterCityInfo to the intercity filter content view.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterInterCityInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterIntercityContentView

internal suspend fun HitchDriverAuthSuccessFragmentV2.refreshIntercityCities(info: HitchFilterInterCityInfo) {
    // This is the same view id that the intercity county and filter-all refreshes target, and a
    // missing view skips the call.
    val filterContentView = view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)
    filterContentView?.refreshFilterCity(info.cities)
}
