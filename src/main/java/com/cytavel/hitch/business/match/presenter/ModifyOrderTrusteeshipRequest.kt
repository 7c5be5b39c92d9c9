/*
 * Sends the driver's changed order-trusteeship condition for the current journey and routes the
 * result. Success goes to changeOrderTrusteeshipStatusSuccess. Code 10000 starts face
 * authentication with a ModifyOrderTrusteeshipAuthListener, which reruns the change after a passed
 * check. Any other code goes to onFailed. Null optional fields are sent as empty strings.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog

suspend fun HitchMatchDriverPresenterImpl.modifyOrderTrusteeshipRequest(
    callback: OrderTrusteeshipDialog.LoadingStatusCallback,
    condition: OrderTrusteeshipCondition,
    dialog: OrderTrusteeshipDialog
) {
    // Status 1 is sent before the suspend call. Every path except 10000 then ends with -1 or hands
    // the callback to the success handler.
    callback.callback(1)
    val result = HitchDriverRepo.modifyOrderTrusteeship(
        journeyId,
        condition.acceptTime,
        condition.acceptStartTime.orEmpty(),
        condition.acceptEndTime.orEmpty(),
        condition.startDistance,
        condition.endDistance,
        condition.hitchRate,
        condition.poolType.orEmpty(),
        condition.highWayFee
    )
    if (result.isSuccess) {
        changeOrderTrusteeshipStatusSuccess(dialog, callback, true)
    } else {
        // code 10000 asks for face authentication before retrying
        if (result.code == 10000) {
            context?.let {
                HitchFaceAuthManager.startFaceAuth(
                    it,
                    result.msg,
                    ModifyOrderTrusteeshipAuthListener(callback, it, this, condition, dialog)
                )
            }
        } else {
            onFailed(result.code, result.msg ?: "")
        }
        // For 10000 the auth listener sends the next status. If the context is null, no further
        // status is sent.
        if (result.code != 10000) {
            callback.callback(-1)
        }
    }
}
