/*
 * Receives the authorization result of the apply-for-intervention dialog. On true it closes the
 * dialog and moves on to platform-join verification, and on false it shows the join's agreement
 * tips as a toast.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.details.model.entity.PassengerApplyPlatformJoin
import com.cytavel.hitch.business.order.details.dialog.HitchApplyPlatformJoinDialog
import com.cytavel.hitchplatform.utils.showToast

/**
 * 申请平台介入授权结果回调：成功则关闭弹窗并继续，否则提示协议文案
 */
internal class OrderDetailBlameApplyJoinNewResult(
    private val applyPlatformJoinDialog: HitchApplyPlatformJoinDialog,
    private val orderDetailBlame : OrderDetailBlame,
    private val join: PassengerApplyPlatformJoin
) : (Boolean) -> Unit {
    override fun invoke(invoke: Boolean) {
        if (invoke) {
            // The isShowing check means dismiss is called only on an open dialog, and verification
            // is opened after it closes.
            if (applyPlatformJoinDialog.isShowing) {
                applyPlatformJoinDialog.dismiss()
            }
            orderDetailBlame.showVerifyPlatformJoin()
        } else {
            orderDetailBlame.context.showToast(join.agreementTips)
        }
    }
}
