/*
 * Passes the fine-screen entries of a HitchFilterAllInfo to the city filter content view in the
 * fragment's layout.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterAllInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterCityContentView

internal suspend fun HitchDriverAuthSuccessFragmentV2.refreshCityFilterAll(info: HitchFilterAllInfo) {
    // If the fragment has no view or no view with this id, the chain is null and nothing is
    // refreshed.
    val cityFilterContentView = view?.findViewById<HitchDriverFilterCityContentView>(R.id.hcCityFilterContent)
    cityFilterContentView?.refreshFilterAll(info.fineScreens)
}
