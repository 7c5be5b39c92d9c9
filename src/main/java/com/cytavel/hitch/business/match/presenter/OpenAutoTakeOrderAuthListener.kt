/*
 * Face-authentication listener for turning on auto take order. After a passed check it shows a
 * confirmation and calls the presenter's openAutoTakeOrder again with the stored condition, dialog
 * and callback. After a failed check it reports -1 to the dialog's loading callback and toasts the
 * reason.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.ui.widget.HMUIToast

class OpenAutoTakeOrderAuthListener(
    private val callback: AutoTakeOrderDialog.LoadingStatusCallback,
    private val presenter: HitchMatchDriverPresenterImpl,
    private val condition: AutoReceiveCondition,
    private val dialog: AutoTakeOrderDialog
) :
    IFaceAuth.OnAuthListener {
    override fun onAuthSuccess(data: AuthSuccessData?) {
        with(presenter) {
            // This listener takes its context from the presenter and asserts it is non-null with
            // !!, unlike the trusteeship listeners.
            view.showMessage(context!!.getString(R.string.hitch_srrz_success))
            openAutoTakeOrder(condition, dialog, callback)
        }
    }

    override fun onAuthFail(errorCode: String?, errorMessage: String?) {
        with(presenter) {
            callback.callback(-1)
            // When the presenter has no context, no toast is shown, but -1 has already been sent.
            context?.let {
                HMUIToast.toast(
                    it,
                    if (errorMessage.isNullOrEmpty()) presenter.getString(R.string.hitch_face_auth_fail) else errorMessage
                )
            }
        }
    }
}
