/*
 * Face-authentication listener for changing order trusteeship. It is built when the modify request
 * gets code 10000. On a passed check it shows a confirmation through the presenter's view and
 * calls modifyOrderTrusteeship again with the stored condition, dialog and callback. On a failed
 * check it reports -1 to the loading callback and shows a toast.
 */
package com.cytavel.hitch.business.match.presenter

import android.content.Context
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.ui.widget.HMUIToast

class ModifyOrderTrusteeshipAuthListener(
    private val callback: OrderTrusteeshipDialog.LoadingStatusCallback,
    private val context: Context,
    private val presenter: HitchMatchDriverPresenterImpl,
    private val condition: OrderTrusteeshipCondition,
    private val dialog: OrderTrusteeshipDialog
) :
    IFaceAuth.OnAuthListener {
    override fun onAuthSuccess(data: AuthSuccessData?) {
        with(presenter) {
            view.showMessage(context?.getString(R.string.hitch_srrz_success) ?: "")
            modifyOrderTrusteeship(condition, dialog, callback)
        }
    }

    /**
     * The toast uses the listener's own non-null context. It shows the server's message, or the
     * generic face-auth failure text when that message is null or empty.
     */
    override fun onAuthFail(errorCode: String?, errorMessage: String?) {
        callback.callback(-1)
        HMUIToast.toast(
            context,
            if (errorMessage.isNullOrEmpty()) presenter.context?.getString(R.string.hitch_face_auth_fail) else errorMessage
        )
    }
}
