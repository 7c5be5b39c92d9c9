/*
 * Callback for the authorization result of the apply-platform-join dialog. True closes the dialog
 * and continues to OrderDetailBlame.showVerifyPlatformJoin, and false toasts the agreement tips.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.details.model.entity.PassengerApplyPlatformJoin
import com.cytavel.hitch.business.order.details.dialog.HitchApplyPlatformJoinDialog
import com.cytavel.hitchplatform.utils.showToast

/**
 * 申请平台介入授权结果回调：成功则关闭弹窗并继续，否则提示协议文案
 */
internal class OrderDetailBlameApplyJoinResult(
    private val applyPlatformJoinDialog: HitchApplyPlatformJoinDialog,
    private val orderDetailBlame : OrderDetailBlame,
    private val join: PassengerApplyPlatformJoin
) : (Boolean) -> Unit {
    override fun invoke(invoke: Boolean) {
        if (invoke) {
            // Dismiss runs only if the dialog is still showing, before the verification step is
            // opened.
            if (applyPlatformJoinDialog.isShowing) {
                applyPlatformJoinDialog.dismiss()
            }
            orderDetailBlame.showVerifyPlatformJoin()
        } else {
            orderDetailBlame.context.showToast(join.agreementTips)
        }
    }
}
