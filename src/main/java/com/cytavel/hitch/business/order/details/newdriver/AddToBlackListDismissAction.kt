/*
 * Closes the given bottom tip dialog when invoked, for use wherever a dialog callback is expected.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog

internal object AddToBlackListDismissAction : Function1<HitchBottomTipDialog, Unit> {
    override fun invoke(dialog: HitchBottomTipDialog) {
        dialog.dismiss()
    }
}
