/*
 * Reacts to the face authentication result for order trusteeship. On success it shows a success
 * message through the presenter's view and launches a TrusteeshipAuthSuccessTask, which opens
 * trusteeship with the stored detail, route info, dialog and callback. On failure it shows a toast
 * and dismisses the trusteeship dialog.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitchplatform.utils.showToast

import kotlinx.coroutines.launch

class TrusteeshipFaceAuthCallback(private val presenter: HitchPublishDriverPresenterImpl,
                                          private val detail: DriverOrderDetail,
                                          private val routeInfo: String,
                                          private val orderTrusteeshipCondition: OrderTrusteeshipCondition?,
                                          private val orderTrusteeshipDialog: OrderTrusteeshipDialog?,
                                          private val orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback) : IFaceAuth.OnAuthListener {
    override fun onAuthSuccess(result: AuthSuccessData?) {
        with(presenter) {
            // A null context still shows a message, using an empty string.
            view.showMessage(context?.getString(R.string.hitch_srrz_success) ?: "")
            // When coroutine is null the launch is skipped, so the success message appears but
            // trusteeship is not opened.
            coroutine?.launch {
                TrusteeshipAuthSuccessTask(
                    presenter,
                    detail,
                    routeInfo,
                    orderTrusteeshipCondition,
                    orderTrusteeshipDialog,
                    orderTrusteeshipDialogCallback
                ).run()
            }
        }
    }

    override fun onAuthFail(code: String?, msg: String?) {
        presenter.context?.apply {
            // A null or empty msg falls back to the hitch_face_auth_fail string. With a null
            // context no toast is shown, yet the dialog below is still dismissed.
            showToast(if (msg.isNullOrEmpty()) presenter.context?.getString(R.string.hitch_face_auth_fail) else msg)
        }
        orderTrusteeshipDialog?.dismiss()
    }
}
