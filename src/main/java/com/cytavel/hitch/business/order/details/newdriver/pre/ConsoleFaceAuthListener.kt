/*
 * Handles face-authentication results by showing a toast and, on success, asking the console view
 * model to receive the order.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction

class ConsoleFaceAuthListener(
    private val activity: HitchDriverPreOrderDetailActivity
) : IFaceAuth.OnAuthListener {
    override fun onAuthSuccess(data: AuthSuccessData?) {
        activity.showToast(activity.getString(R.string.hitch_srrz_success))
        // The order is received only after authentication succeeds.
        activity.consoleVM.submitAction(HitchDriverPreUIAction.ReceiveOrder)
    }

    override fun onAuthFail(code: String?, message: String?) {
        // Falls back to the generic failure string when the message is null or empty.
        activity.showToast(
            text = if (message.isNullOrEmpty())
                activity.getString(R.string.hitch_face_auth_fail)
            else message!!
        )
    }
}
