package com.cytavel.business.hitch.common

import androidx.fragment.app.FragmentActivity
import com.cytavel.business.productcenter.home.hitch.order.blame.GetUnpaidJourneyManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType

/**
 * 订单详情页的未支付费用检查：有待支付行程时弹窗引导去支付，并展示反馈类 DSL 弹窗。
 * [onRefresh] 在弹窗关闭后刷新订单。
 */
class HitchUnpaidFeesChecker(
    private val activity: FragmentActivity,
    private val onRefresh: () -> Unit
) {

    /** 查询待支付行程，确认后打开该行程的详情页（乘客 1，司机 2） */
    suspend fun showUnpaidFeesDialog(source: Int, orderGuid: String) {
        GetUnpaidJourneyManager.getBlameBalance(activity) {
            when (it.role) {
                1 -> HitchOrderDetailPassengerActivityHelper.openOrderDetail(activity, it.paxJourneyGuid, -1)
                2 -> HitchOrderDetailDriverActivity.startByPassengerGuid(activity, it.paxJourneyGuid, it.driverJourneyGuid)
            }
            onRefresh()
        }
    }

    /** 居中 DSL 反馈弹窗，"close" 动作关闭，关闭后刷新订单 */
    fun showFeedBackDialog(dslUrl: String?, dslData: Map<String, Any>?) {
        if (dslUrl.isNullOrEmpty()) return
        val dialog = HLPHDynamicDialog(activity)
        dialog.setCallback(object : HLPHDynamicDialog.HLPHDialogCallback {
            override fun success(viewType: Int) {}

            override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {}

            override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {
                if (actionName == "close") dialog.dismiss()
            }

            override fun dismiss() {
                onRefresh()
            }
        })
        dialog.show(
            HLPHDynamicDialogState(
                HLPHDynamicDialogType.PH_DSL_MIDDLE_DIALOG.type,
                hashMapOf("dslUrl" to dslUrl, "dslData" to dslData?.let { HashMap(it) })
            )
        )
    }
}
