/*
 * Sends the city-county entries of a HitchFilterCityCountyInfo to the intercity filter content
 * view through refreshDistrictAndCount.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterCityCountyInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterIntercityContentView

internal suspend fun HitchDriverAuthSuccessFragmentV2.refreshIntercityCityCounties(info: HitchFilterCityCountyInfo) {
    // The safe calls leave the screen unchanged when the fragment view or hcIntercityFilterContent
    // is absent.
    val intercityFilterContentView = view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)
    intercityFilterContentView?.refreshDistrictAndCount(info.cityCounties)
}
