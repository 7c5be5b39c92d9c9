package com.cytavel.business.hitch.common.phone

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.business.hitch.common.repo.HitchCommonRepository
import com.cytavel.hitch.business.order.details.dialog.HitchPhoneFailDialog
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import kotlinx.coroutines.launch

/**
 * 手机号状态异常弹窗：查询行程对方手机号状态，异常时弹出提示并曝光埋点
 */
object PhoneStatusErrorDialogManager {

    /** role: 3 乘客订单详情，4 司机订单详情 */
    fun checkPhoneStatus(activity: Activity, passengerJourneyGuid: String?, role: Int, exposeEvent: HitchExposeEvent) =
        show(activity, passengerJourneyGuid, role, exposeEvent)

    fun showPhoneErrorDialog(activity: Activity, passengerJourneyGuid: String?, role: Int, exposeEvent: HitchExposeEvent) =
        show(activity, passengerJourneyGuid, role, exposeEvent)

    /** A failed query or a normal number shows nothing. */
    fun show(activity: Activity, passengerJourneyGuid: String?, role: Int, exposeEvent: HitchExposeEvent) {
        val fragmentActivity = activity as? FragmentActivity ?: return
        fragmentActivity.lifecycleScope.launch {
            val response = HitchCommonRepository.queryPhoneStatus(passengerJourneyGuid, role)
            val data = response.data
            if (!response.isSuccess || data == null || fragmentActivity.isFinishing) return@launch
            val dialog = HitchPhoneFailDialog.newInstance(data)
            dialog.setCallBack(object : HitchPhoneFailDialog.DialogCallBack {
                override fun onConfirm() = dialog.dismiss()
            })
            dialog.show(fragmentActivity.supportFragmentManager)
            HitchUbt.trackExpose(exposeEvent, "pass_journey_guid" to passengerJourneyGuid.orEmpty())
        }
    }

    /** 通话结束原因，按通话的结束状态码上报 */
    fun getErrorReason(finishState: Int): String = finishState.toString()
}
