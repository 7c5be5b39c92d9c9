/*
 * Turns off order trusteeship for the current journey by calling the repository with
 * getJourneyGuid(). On success, the dialog and callback go to changeOrderTrusteeshipStatus with
 * false.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchOrderInfoUIEvent
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog

internal suspend fun HitchTempMatchOrderInfoVM.closeOrderTrusteeship(dialog: OrderTrusteeshipDialog, loadingStatusCallback: OrderTrusteeshipDialog.LoadingStatusCallback) {
    // The callback gets 1 before the request is made, so the dialog is signalled before the
    // suspend call.
    loadingStatusCallback.callback(1)
    val result = HitchDriverRepo.closeOrderTrusteeship(getJourneyGuid())
    if (result.isSuccess) {
        changeOrderTrusteeshipStatus(dialog, loadingStatusCallback, false)
    } else {
        // A null server message becomes an empty toast, and -1 is sent to the dialog callback
        // afterwards.
        postEvent(HitchTempMatchOrderInfoUIEvent.ToastEvent(result.msg ?: ""))
        loadingStatusCallback.callback(-1)
    }
}
