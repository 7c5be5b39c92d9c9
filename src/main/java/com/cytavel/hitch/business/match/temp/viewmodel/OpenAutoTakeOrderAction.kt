/*
 * Asks the server to turn on automatic order taking for the current journey and branches on the
 * reply code. Success hands off to the view model's auto-take status change. Code 338 opens the
 * web page whose address arrives in the message, 10000 starts face authentication with
 * OpenAutoTakeOrderAuthListener, and any other code is shown as a toast. run never sets loading to
 * 1 itself, but it sets it to -1 on every failure except 10000. Each outcome is then sent to
 * exposure tracking.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.content.Context
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchOrderInfoUIEvent
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter

class OpenAutoTakeOrderAction(
    private val condition: AutoReceiveCondition,
    private val vm: HitchTempMatchOrderInfoVM,
    private val dialog: AutoTakeOrderDialog,
    private val callback: AutoTakeOrderDialog.LoadingStatusCallback,
    private val context: Context
) {
    suspend fun run() {
        val journeyGuid = vm.getJourneyGuid()
        // The fifth and sixth arguments are always the fixed values "0" and "", whatever the
        // condition holds.
        val response = HitchDriverRepo.openAutoReceiveRequest(
            condition.hitchRate,
            condition.seatCount,
            condition.acceptTime,
            journeyGuid,
            "0",
            "",
            condition.weeks, condition.phoneNotice,
            condition.acceptStartTime,
            condition.acceptEndTime
        )

        if (response.isSuccess) {
            vm.changeAutoTakeOrderStatus(dialog, callback, true)
        } else {
            when (response.code) {
                // 338 时 msg 为需要打开的网页地址
                338 -> {
                    val url = response.msg
                    if (!url.isNullOrEmpty()) {
                        // The condition, dialog and callback are stored on the view model before
                        // the page opens, because this action keeps them only while run executes.
                        vm.autoReceiveCondition = condition
                        vm.autoTakeOrderDialog = dialog
                        vm.loadingCallback = callback
                        HitchWebStarter.startUrl(context, url)
                    } else {
                        // A 338 reply with a null or empty address shows a generic failure toast,
                        // and the check below still ends loading.
                        vm.postEvent(HitchTempMatchOrderInfoUIEvent.ToastEvent("开启自动抢单失败，请稍后再试"))
                    }

                }
                // 需要人脸认证
                10000 -> {
                    HitchFaceAuthManager.startFaceAuth(
                        context,
                        response.msg,
                        OpenAutoTakeOrderAuthListener(callback, vm, context, condition, dialog)
                    )
                }
                else ->{
                    vm.postEvent(HitchTempMatchOrderInfoUIEvent.ToastEvent(response.msg?:""))
                }
            }
            if (response.code != 10000) {
                callback.callback(-1)
            }

        }
        // Runs after both branches, so successes are tracked as well; a null message is logged as
        // an empty string.
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_OPENAUTORECEIVE,
            "code" to response.code.toString(),
            "errorMessage" to (response.msg ?: "")
        )
    }

}
