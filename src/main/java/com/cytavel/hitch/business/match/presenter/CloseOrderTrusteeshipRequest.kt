/*
 * Sends the close-trusteeship request for the presenter's current journey and reports its progress
 * through the dialog's loading callback.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog

internal suspend fun HitchMatchDriverPresenterImpl.closeOrderTrusteeshipRequest(
    callback: OrderTrusteeshipDialog.LoadingStatusCallback,
    dialog: OrderTrusteeshipDialog
) {
    // Reports state 1 before the request; a failure reports -1 after onFailed, while success hands
    // off to changeOrderTrusteeshipStatusSuccess with false.
    callback.callback(1)
    HitchDriverRepo.closeOrderTrusteeship(journeyId).apply {
        if (isSuccess) {
            changeOrderTrusteeshipStatusSuccess(dialog, callback, false)
        } else {
            onFailed(code, msg.orEmpty())
            callback.callback(-1)
        }
    }
}
