/*
 * Updates the fragment's passenger tab to type, then marks type as the default in the
 * llPaxFirstFilter header if that view exists.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView

suspend fun updatePaxTabAndSelectSuspend(fragment: HitchDriverAuthSuccessFragmentV1, type: Int) {
    fragment.updatePaxTab(type)
    fragment.view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(type)
}
