package com.cytavel.hitch.business.agentcall

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.agentcall.AgentCallDialogPropsBuilder.KEY_AGENT_BUTTON
import com.cytavel.hitch.business.agentcall.AgentCallDialogPropsBuilder.KEY_AGENT_MOBILE
import com.cytavel.hitch.business.agentcall.AgentCallDialogPropsBuilder.KEY_CONTENT
import com.cytavel.hitch.business.agentcall.AgentCallDialogPropsBuilder.KEY_JOURNEY_ID
import com.cytavel.hitch.business.agentcall.AgentCallDialogPropsBuilder.KEY_PASSENGER_BUTTON
import com.cytavel.hitch.business.agentcall.AgentCallDialogPropsBuilder.KEY_PASSENGER_MOBILE
import com.cytavel.hitch.business.agentcall.AgentCallDialogPropsBuilder.KEY_TITLE
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import kotlinx.coroutines.launch

/**
 * 外调订单前置呼叫弹窗：联系代叫人或乘客。选中的号码交给 onSuccess 拨打；
 * 弹窗无法展示或取不到号码时走 onFail（调用方降级为旧版弹窗）。
 */
object AgentCallDialogLauncher {

    const val CALL_TYPE_AGENT = 1
    const val CALL_TYPE_PASSENGER = 2

    fun launch(
        activity: FragmentActivity,
        props: Map<String, Any?>,
        onSuccess: (mobile: String, callType: Int) -> Unit,
        onFail: () -> Unit
    ) {
        val title = props[KEY_TITLE] as? String
        if (activity.isFinishing || title.isNullOrEmpty()) {
            onFail()
            return
        }
        HitchSimpleDialog(activity).Builder()
            .setTitle(title)
            .setContent(props[KEY_CONTENT] as? String ?: "")
            .setPositiveText(props[KEY_AGENT_BUTTON] as? String
                ?: activity.getString(R.string.hitch_agent_call_agent))
            .setNegativeText(props[KEY_PASSENGER_BUTTON] as? String
                ?: activity.getString(R.string.hitch_agent_call_passenger))
            .setPositiveClick {
                it.dismiss()
                val mobile = props[KEY_AGENT_MOBILE] as? String
                // 代叫人号码只随订单下发，没有时降级
                if (mobile.isNullOrEmpty()) onFail() else onSuccess(mobile, CALL_TYPE_AGENT)
            }
            .setNegativeClick {
                it.dismiss()
                callPassenger(activity, props, onSuccess, onFail)
            }
            .build().show()
    }

    fun showDialog(
        activity: FragmentActivity,
        props: Map<String, Any?>,
        onSuccess: (mobile: String, callType: Int) -> Unit,
        onFail: () -> Unit
    ) = launch(activity, props, onSuccess, onFail)

    fun showNewAgentCallDialog(
        activity: FragmentActivity,
        props: Map<String, Any?>,
        onSuccess: (mobile: String, callType: Int) -> Unit,
        onFail: () -> Unit
    ) = launch(activity, props, onSuccess, onFail)

    /**
     * 乘客虚拟号为空时，按行程向服务端申请隐私号（司机角色 2）
     */
    private fun callPassenger(
        activity: FragmentActivity,
        props: Map<String, Any?>,
        onSuccess: (mobile: String, callType: Int) -> Unit,
        onFail: () -> Unit
    ) {
        val mobile = props[KEY_PASSENGER_MOBILE] as? String
        if (!mobile.isNullOrEmpty()) {
            onSuccess(mobile, CALL_TYPE_PASSENGER)
            return
        }
        val journeyId = props[KEY_JOURNEY_ID] as? String
        if (journeyId.isNullOrEmpty()) {
            onFail()
            return
        }
        activity.lifecycleScope.launch {
            val response = HitchCommonRepo.getVirtualMobile(journeyId, 2)
            val tel = response.data
            if (response.isSuccess && !tel.isNullOrEmpty()) onSuccess(tel, CALL_TYPE_PASSENGER) else onFail()
        }
    }
}
