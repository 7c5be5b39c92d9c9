/*
 * Passed as a (Boolean) -> Unit callback; on true it dismisses the presenter's apply dialog if
 * visible and opens the no-argument verification, on false it toasts the tip data's agreement
 * text.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.model.details.model.entity.PassengerApplyPlatformJoin
import com.cytavel.hitchplatform.utils.showToast

/**
 * 同意时展示验证，否则提示协议信息
 */
class ApplyPlatformJoinResultAction(
    private val impl: HitchDriverOrderDetailAfterPresenterImpl,
    private val tipData: PassengerApplyPlatformJoin
) : (Boolean) -> Unit {


    override fun invoke(isAgree: Boolean) {
        if (isAgree) {
            // The visibility check skips a null or already closed dialog before dismissing.
            if (impl.applyPlatformJoinDialog != null && impl.applyPlatformJoinDialog!!.isShowing) {
                impl.applyPlatformJoinDialog?.dismiss()
            }
            impl.showVerifyPlatformJoin()
        } else {
            showToast(impl.context, tipData.agreementTips)
        }
    }
}
