/*
 * Face-auth callback for the auto-take-order settings screen: on success it shows a toast and
 * calls openAutoReceiveFrom; on failure it shows a toast.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData

class OpenAuthListener(private val fragment: HitchAutoTakeOrderSettingsFragment) : IFaceAuth.OnAuthListener {
    override fun onSuccess(data: AuthSuccessData?) {
        fragment.showToast("认证成功")
        fragment.openAutoReceiveFrom()
    }

    override fun onFailed(errorCode: String?, msg: String?) {
        // Uses a fixed retry prompt when no message is given.
        fragment.showToast(msg ?: "认证失败请重试")
    }
}
