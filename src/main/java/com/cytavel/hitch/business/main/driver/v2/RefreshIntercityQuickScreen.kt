/*
 * Hands quick-screen items to the intercity quick-screen view, the same view type the city version
 * uses.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterQuickScreenView

internal suspend fun HitchDriverAuthSuccessFragmentV2.refreshIntercityQuickScreen(list: List<HitchFilterFineScreenItemInfo>) {
    // Without a fragment view or a view with this id, nothing is refreshed.
    val quickScreenView = view?.findViewById<HitchDriverFilterQuickScreenView>(R.id.hcIntercityQuickScreen)
    quickScreenView?.refresh(list)
}
