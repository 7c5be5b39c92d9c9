/*
 * Turns on order trusteeship for the current journey with the chosen condition. It marks loading
 * with 1 before the request. A success reply goes to the view model's trusteeship status change.
 * Code 10000 starts face authentication with OpenOrderTrusteeshipAuthListener, which can retry the
 * open. Any other failure shows the message as a toast and ends loading with -1.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.content.Context
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchOrderInfoUIEvent
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog

class OpenOrderTrusteeshipAction(
    private val callback: OrderTrusteeshipDialog.LoadingStatusCallback,
    private val vm: HitchTempMatchOrderInfoVM,
    private val condition: OrderTrusteeshipCondition,
    private val dialog: OrderTrusteeshipDialog,
    private val context: Context
) {
    suspend fun run() {
        // Set before the suspending request, so the dialog shows loading for the whole network
        // call.
        callback.callback(1)
        val journeyGuid = vm.getJourneyGuid()
        val response = HitchDriverRepo.openOrderTrusteeship(
            journeyGuid,
            condition.acceptTime,
            condition.acceptStartTime.orEmpty(),
            condition.acceptEndTime.orEmpty(),
            condition.startDistance,
            condition.endDistance,
            condition.hitchRate,
            condition.poolType.orEmpty(),
            condition.highWayFee
        )
        if (response.isSuccess) {
            vm.changeOrderTrusteeshipStatus(dialog, callback, true)
        } else {
            // 10000：需要人脸认证
            if (response.code == 10000) {
                HitchFaceAuthManager.startFaceAuth(context, response.msg, OpenOrderTrusteeshipAuthListener(callback, vm, context, condition, dialog))
            } else {
                vm.postEvent(HitchTempMatchOrderInfoUIEvent.ToastEvent(response.msg?:""))
            }
            // For 10000 loading stays at 1, so OpenOrderTrusteeshipAuthListener must end it or
            // retry the open.
            if (response.code != 10000) {
                callback.callback(-1)
            }

        }

    }

}
