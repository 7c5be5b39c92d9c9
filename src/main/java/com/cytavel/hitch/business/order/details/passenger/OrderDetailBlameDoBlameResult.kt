/*
 * Receives the authorization result of the blame dialog. On true it blames the driver and closes
 * the dialog, and on false it shows a toast.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerApplyPlatformJoin
import com.cytavel.hitch.business.order.details.dialog.HitchBlameDialog
import com.cytavel.hitchplatform.utils.showToast

/**
 * 定责弹窗授权结果回调：授权成功则发起定责并关闭弹窗，否则提示协议文案
 */
internal class OrderDetailBlameDoBlameResult(
    private val orderDetailBlame: OrderDetailBlame,
    private val dialog: HitchBlameDialog,
    private val join: PassengerApplyPlatformJoin
) : (Boolean) -> Unit {
    override fun invoke(invoke: Boolean) {
        if (invoke) {
            // blameDriver is called before dismiss, and this dismiss has no isShowing check.
            orderDetailBlame.blameDriver()
            dialog.dismiss()
        } else {
            // When agreementTips is null, the toast falls back to the hitch_blame_dialog_auth_tips
            // string resource.
            orderDetailBlame.activity.showToast(join.agreementTips
                ?: orderDetailBlame.activity.getString(R.string.hitch_blame_dialog_auth_tips))
        }
    }
}
