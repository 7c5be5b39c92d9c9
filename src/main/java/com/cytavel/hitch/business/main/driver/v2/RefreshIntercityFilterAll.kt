/*
 * Passes fine-screen entries to the intercity content view, mirroring the city version that
 * targets hcCityFilterContent.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterAllInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterIntercityContentView

internal suspend fun HitchDriverAuthSuccessFragmentV2.refreshIntercityFilterAll(info: HitchFilterAllInfo) {
    // The safe calls skip the refresh when the fragment view or this id is missing.
    val intercityFilterContentView = view?.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)
    intercityFilterContentView?.refreshFilterAll(info.fineScreens)
}
