/*
 * Sends an auto-take-order condition for the current journey to the repository. On success, it
 * hands the dialog and callback to changeAutoTakeOrderStatus with true. On failure with code
 * 10000, it starts face authentication, and a passed check calls openAutoTakeOrder again with the
 * same inputs. Any other failure shows the server message as a toast and reports -1 to the dialog
 * callback.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import android.content.Context
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchOrderInfoUIEvent
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog

internal suspend fun HitchTempMatchOrderInfoVM.modifyAutoTakeOrder(
    condition: AutoReceiveCondition,
    dialog: AutoTakeOrderDialog,
    loadingStatusCallback: AutoTakeOrderDialog.LoadingStatusCallback,
    context: Context
) {
    // The condition's rate, seats, time, weekdays, phone-notice flag and accept window are passed
    // in this order, with the journey guid and two fixed literals in between.
    val result = HitchDriverRepo.modifyAutoReceiveRequest(
        condition.hitchRate, condition.seatCount, condition.acceptTime, getJourneyGuid(), "0", "",
        condition.weeks, condition.phoneNotice, condition.acceptStartTime, condition.acceptEndTime
    )

    if (result.isSuccess) {
        changeAutoTakeOrderStatus(dialog, loadingStatusCallback, true)
    } else {
        // 10000: face authentication required before the change is accepted
        if (result.code == 10000) {
            // The result message is passed to the face-auth screen. The dialog callback stays
            // untouched until the listener reports success or failure.
            HitchFaceAuthManager.startFaceAuth(context, result.msg, object : IFaceAuth.OnAuthListener {
                override fun onAuthSuccess(authSuccessData: AuthSuccessData?) {
                    postEvent(HitchTempMatchOrderInfoUIEvent.ToastEvent(getApplication<Application>().getString(R.string.hitch_srrz_success)))
                    // After a successful check, the request is made again through
                    // openAutoTakeOrder instead of being treated as done.
                    openAutoTakeOrder(context, condition, dialog, loadingStatusCallback)
                }

                override fun onAuthFail(errorCode: String?, errMsg: String?) {
                    loadingStatusCallback.callback(-1)
                    // An errMsg that is null or empty falls back to the hitch_face_auth_fail
                    // string.
                    postEvent(HitchTempMatchOrderInfoUIEvent.ToastEvent(errMsg.takeIf { !it.isNullOrEmpty() } ?: getApplication<Application>().getString(R.string.hitch_face_auth_fail)))
                }
            })
        } else {
            postEvent(HitchTempMatchOrderInfoUIEvent.ToastEvent(result.msg ?: ""))
        }
        // For code 10000 the -1 signal is left to onAuthFail, so a pending face check does not end
        // the loading state early.
        if (result.code != 10000) {
            loadingStatusCallback.callback(-1)
        }
    }
}
