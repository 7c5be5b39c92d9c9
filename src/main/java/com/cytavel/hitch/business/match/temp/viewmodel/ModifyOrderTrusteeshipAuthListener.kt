/*
 * Handles the result of the face authentication started for an order trusteeship change. On
 * success, it shows a success toast and asks the view model to run modifyOrderTrusteeship again
 * with the saved context, condition, dialog and callback. On failure, it sends -1 to the dialog
 * callback and shows the error message.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import android.content.Context
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchOrderInfoUIEvent
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog

class ModifyOrderTrusteeshipAuthListener(private val callback: OrderTrusteeshipDialog.LoadingStatusCallback,
                                         private val viewModel: HitchTempMatchOrderInfoVM,
                                         private val context: Context,
                                         private val condition: OrderTrusteeshipCondition,
                                         private val dialog: OrderTrusteeshipDialog) :
    IFaceAuth.OnAuthListener {
    override fun onAuthSuccess(authSuccessData: AuthSuccessData?) {
        viewModel.postEvent(HitchTempMatchOrderInfoUIEvent.ToastEvent(viewModel.getApplication<Application>().getString(R.string.hitch_srrz_success)))
        // The stored arguments let the change be sent again after authentication.
        viewModel.modifyOrderTrusteeship(context, condition, dialog, callback)
    }

    override fun onAuthFail(errorCode: String?, errMsg: String?) {
        callback.callback(-1)
        // A null or empty errMsg is replaced by the hitch_face_auth_fail string, so the toast
        // always has text.
        viewModel.postEvent(HitchTempMatchOrderInfoUIEvent.ToastEvent(errMsg.takeIf { !it.isNullOrEmpty() }
            ?: viewModel.getApplication<Application>().getString(R.string.hitch_face_auth_fail)))
    }
}
