/*
 * Hands a list of quick-screen items to the city quick-screen view in the fragment's layout.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterQuickScreenView

internal suspend fun HitchDriverAuthSuccessFragmentV2.refreshCityQuickScreen(list: List<HitchFilterFineScreenItemInfo>) {
    // If the fragment has no view or hcCityQuickScreen is absent, the call is skipped without
    // error.
    val quickScreenView = view?.findViewById<HitchDriverFilterQuickScreenView>(R.id.hcCityQuickScreen)
    quickScreenView?.refresh(list)
}
