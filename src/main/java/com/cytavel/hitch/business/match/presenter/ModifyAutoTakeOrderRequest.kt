/*
 * Sends the driver's auto-take-order settings for the presenter's current journey and line, and
 * drives the dialog's loading callback from the result. Success switches the dialog state through
 * changeStatusSuccess with true. Code 10000 starts face authentication with the server message. A
 * passed check shows a message and retries through openAutoTakeOrder, while a failed one reports
 * -1 and shows a toast. Any other failure goes to onFailed and reports -1.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.ui.widget.HMUIToast

internal suspend fun HitchMatchDriverPresenterImpl.modifyAutoTakeOrderRequest(
        autoReceiveCondition: AutoReceiveCondition,
        autoType: String,
        dialog: AutoTakeOrderDialog,
        callback: AutoTakeOrderDialog.LoadingStatusCallback
){
    HitchDriverRepo.modifyAutoReceiveRequest(

        autoReceiveCondition.hitchRate,
        autoReceiveCondition.seatCount,
        autoReceiveCondition.acceptTime,
        journeyId,
        autoType,
        lineId,
        autoReceiveCondition.weeks,
        autoReceiveCondition.phoneNotice,
        autoReceiveCondition.acceptStartTime,
        autoReceiveCondition.acceptEndTime,
        callback = this@modifyAutoTakeOrderRequest
    ).apply {
        if (isSuccess) {
            //成功，切换状态
            changeStatusSuccess(dialog, callback, true)
        } else {
            when(code) {
                // For code 10000 the -1 report is left to the auth listener, because the face
                // check finishes later; the code check below stops it from firing now.
                10000 -> HitchFaceAuthManager.startFaceAuth(context, msg,
                    object : IFaceAuth.OnAuthListener{
                        override fun onAuthSuccess(successData: AuthSuccessData?) {
                            view.showMessage(context.getString(R.string.hitch_srrz_success))
                            openAutoTakeOrder(autoReceiveCondition, dialog, callback)
                        }

                        override fun onAuthFail(errorCode: String?, errorMsg: String?) {
                            callback.callback(-1)
                            context?.apply {
                                HMUIToast.toast(this, when {
                                    // Falls back to the stock failure string when no message is
                                    // given, for example null or an empty string.
                                    errorMsg.isNullOrEmpty() -> this@modifyAutoTakeOrderRequest.getString(R.string.hitch_face_auth_fail)
                                    else -> errorMsg
                                })
                            }
                        }
                    })
                else ->  onFailed(code, msg.orEmpty())
            }
            if (code != 10000) {
                callback.callback(-1)
            }
        }
    }
}
