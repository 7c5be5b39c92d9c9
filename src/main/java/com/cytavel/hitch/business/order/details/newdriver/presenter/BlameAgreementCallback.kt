/*
 * Receives the agreement result from the blame dialog. When it is granted, the presenter blames
 * the passenger and the dialog closes; when it is refused, the dialog stays open and a toast is
 * shown.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerApplyPlatformJoin
import com.cytavel.hitch.business.order.details.dialog.HitchBlameDialog
import com.cytavel.hitchplatform.utils.showToast

class BlameAgreementCallback(
    private val presenter: HitchDriverOrderDetailAfterPresenterImpl,
    private val dialog: HitchBlameDialog,
    private val join: PassengerApplyPlatformJoin
) : (Boolean) -> Unit {
    override fun invoke(authority: Boolean) {
        if (authority) {
            presenter.blamePassenger()
            dialog.dismiss()
        } else {
            // Uses the server's agreementTips text and falls back to a local string resource when
            // that text is null.
            presenter.hostContext.showToast(
                join.agreementTips ?: presenter.getString(R.string.hitch_blame_dialog_auth_tips)
            )
        }
    }
}
