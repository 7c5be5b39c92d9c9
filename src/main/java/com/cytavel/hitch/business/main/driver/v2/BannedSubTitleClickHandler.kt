/*
 * Click callback that forwards a tap on the banned subtitle to the fragment's banned view model as
 * a BannedSubTitleClick action.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverBannedUIAction

internal class BannedSubTitleClickHandler(
    private val fragment: HitchDriverAuthSuccessFragmentV2,
) : () -> Unit {
    override fun invoke() {
        fragment.bannedViewModel.dispatch(HitchDriverBannedUIAction.BannedSubTitleClick)
    }
}
