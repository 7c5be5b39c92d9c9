/*
 * Handles the face-authentication result requested when opening auto order taking returns code
 * 10000. On success it shows a toast and calls the view model's openAutoTakeOrder again with the
 * same context, condition, dialog and callback. On failure it ends loading with -1 and toasts the
 * error message, or a default failure string when that message is null or empty.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import android.content.Context
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchOrderInfoUIEvent
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog

// 开启的时候发生了认证
class OpenAutoTakeOrderAuthListener(
    private val callback: AutoTakeOrderDialog.LoadingStatusCallback,
    private val vm: HitchTempMatchOrderInfoVM,
    private val context: Context,
    private val condition: AutoReceiveCondition,
    private val dialog: AutoTakeOrderDialog
) : IFaceAuth.OnAuthListener {
    override fun onAuthSuccess(authSuccessData: AuthSuccessData?) {
        vm.postEvent(HitchTempMatchOrderInfoUIEvent.ToastEvent(vm.getApplication<Application>().getString(R.string.hitch_srrz_success)))
        vm.openAutoTakeOrder(context, condition, dialog, callback)

    }

    /**
     * Loading must end here because OpenAutoTakeOrderAction skips callback(-1) for code 10000 and
     * leaves it pending.
     */
    override fun onAuthFail(errCode: String?, errMsg: String?) {
        callback.callback(-1)
        vm.postEvent(HitchTempMatchOrderInfoUIEvent.ToastEvent(if (errMsg.isNullOrEmpty()) vm.getApplication<Application>().getString(R.string.hitch_face_auth_fail) else errMsg))
    }
}
