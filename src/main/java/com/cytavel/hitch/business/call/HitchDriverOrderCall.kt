/*
 * Decides how a driver reaches a passenger on an order and then carries out that contact. call
 * runs inside a coroutine on the lifecycle owner's scope and picks one route: an IM call dialog, a
 * timeout warning, a customer-service prompt, an agent-order flow, or a direct phone call through
 * callPassenger. callPassenger may first ask the repository for a virtual number. stepCallback
 * reports the chosen route, and callback relays the IM dialog's events, so both must be set before
 * call for their events to be seen. openCustomerService is shared by the timeout and service
 * prompts.
 */
package com.cytavel.hitch.business.call

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.agentcall.AgentCallDialogLauncher
import com.cytavel.hitch.business.agentcall.AgentCallDialogPropsBuilder
import com.cytavel.hitch.business.agentcall.model.AgentContactPopup
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.utils.showOrderOutTimeWarnDialog
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import kotlinx.coroutines.launch
import java.util.HashMap

class HitchDriverOrderCall(
    val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    val messageView: MessageView
) {
    /**
     * Called once per call invocation with a route code and the journey: 0 for a timed-out order,
     * 1 when the IM dialog is shown, 2 for an expired order, 3 for an agent order and 4 for a
     * direct phone call.
     */
    var stepCallback: ((Int, DriverPaxJourney) -> Unit)? = null

    var callback: Callback? = null

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs; in this class they are fired only from the IM call dialog's hooks set up in call.
     */
    interface Callback {
        fun onCallRejected(pax: DriverPaxJourney) {}
        fun onCallStatusChanged(status: Boolean, pax: DriverPaxJourney) {}
        fun onCallAccepted(pax: DriverPaxJourney) {}
        fun onDismissed(pax: DriverPaxJourney) {}
    }

    /**
     * Returns without doing anything if either argument is null. The branches are checked in
     * order, so the IM branch wins first. For example, an expired journey with journeyType 1 and
     * agentType 0 takes the IM or timeout branch when the voice entrance is on, and it never
     * reaches the customer-service prompt.
     */
    fun call(fragmentManager: FragmentManager, driverOrderDetail: DriverOrderDetail?, driverPaxJourney: DriverPaxJourney?) {
        val pax = driverPaxJourney ?: return
        val orderDetail = driverOrderDetail ?: return
        // The coroutine is tied to the owner's lifecycle scope, so the A/B lookup and any dialog
        // it leads to are dropped once that scope is cancelled.
        lifecycleOwner.lifecycleScope.launch {
            val isVoiceEntrance = HitchABTestManager.checkAbTestResult("voice.call.entrance")

            when {
                //1、语音通话入口开启且满足行程条件时（IM通信）
                isVoiceEntrance && pax.journeyType == 1
                        && pax.agentType == 0 -> {
                    // Any nonzero intervalTime, positive or negative, is treated as timed out and
                    // shows the warning instead of the call dialog.
                    if (pax.intervalTime != 0) {
                        //2、订单超时不能呼叫
                        showOrderOutTimeWarn(orderDetail, pax)
                        stepCallback?.invoke(0, pax)
                    } else {
                        //正常发起IM通信
                        val callDialog = buildCallDialog(orderDetail, pax)
                        // When the dialog reports onAlreadyCalled, the flow moves to
                        // callPassenger, so the phone-support and virtual-number rules below still
                        // apply.
                        callDialog.onAlreadyCalled = {
                            callPassenger(orderDetail, pax)
                        }
                        callDialog.onVoiceCallDone = {
                            callback?.onCallAccepted(pax)
                        }
                        callDialog.setOnDismissListener {
                            callback?.onDismissed(pax)
                        }
                        callDialog.onCallStateChanged = {
                            callback?.onCallStatusChanged(it, pax)
                        }
                        callDialog.show(fragmentManager)
                        stepCallback?.invoke(1, pax)
                    }
                }
                //3、非正常订单，先去联系客服
                pax.orderIsExpired -> {
                    showContactServiceDialog(orderDetail, pax)
                    stepCallback?.invoke(2, pax)
                }
                //4、对于外调订单，弹询问框
                pax.agentType == 1 -> {
                    // If the context is not a FragmentActivity, no agent dialog appears, yet route
                    // 3 is still reported to stepCallback.
                    val activity = context as? FragmentActivity
                    if (activity != null) {
                        // A null popup, either missing on the journey or returned by the
                        // conversion, goes straight to the agent order call dialog.
                        callWithAgent(activity, pax.agentContactPopup?.convertAgentContactPopup(), orderDetail, pax)
                    }
                    stepCallback?.invoke(3, pax)
                }
                //5、都不满足，那么就调用电话号码
                else -> {
                    callPassenger(orderDetail, pax)
                    stepCallback?.invoke(4, pax)
                }
            }

        }
    }

    private fun showContactServiceDialog(driverOrderDetail: DriverOrderDetail, driverPaxJourney: DriverPaxJourney) {
        HitchSimpleDialog(context).Builder()
            .setTitle(context.getString(R.string.hitch_dialog_no_contact_service_tips))
            .setPositiveText(context.getString(R.string.hitch_order_customer_service))
            .setNegativeText(context.getString(R.string.hitch_cancel))
            .setPositiveClick { openCustomerService(driverOrderDetail, driverPaxJourney) }
            .setNegativeClick { }
            .build().show()
    }

    private fun buildCallDialog(
        driverOrderDetail: DriverOrderDetail,
        driverPaxJourney: DriverPaxJourney
    ): HitchCallDialog {
        val imCallUserInfo = ImCallUserInfo()
        // The passenger is the call's target. The driver's own IM profile is then fetched with the
        // same user type, 2, that is set as fromUserType.
        imCallUserInfo.orderGuid = driverPaxJourney.passengerJourneyGuid
        imCallUserInfo.orderStatus = driverPaxJourney.orderStatus
        imCallUserInfo.fromUserType = 2
        imCallUserInfo.toUserId = driverPaxJourney.passengerId
        imCallUserInfo.toNickname = driverPaxJourney.name
        imCallUserInfo.toAvatarUrl = driverPaxJourney.avatar
        imCallUserInfo.toAvatarIndex = driverPaxJourney.avatarIndex
        val self = HitchImManager.getChatUserInfo(context, 2)
        imCallUserInfo.fromAvatarIndex = self.avatarIndex
        imCallUserInfo.fromNickname = self.nickname
        // The nickname and avatar index are always sent. The avatar URL is sent only when the
        // journey allows showing it, and an empty string is sent otherwise.
        imCallUserInfo.fromAvatarUrl =
            if (driverPaxJourney.needShowAvatarToOther) self.avatar else ""
        imCallUserInfo.source = 3
        val hasSupportVoiceCall = driverPaxJourney.hasSupportVoiceCall
        // The phone subtitle goes through resolvePhoneCallSubtitle, so the journey's text is
        // preferred over the order's.
        return HitchCallDialog.newInstance(
            imCallUserInfo,
            hasSupportVoiceCall,
            resolvePhoneCallSubtitle(driverOrderDetail, driverPaxJourney),
            driverPaxJourney.voiceCallSubtitle
        )
    }

    /**
     * 外调订单呼叫：有弹窗配置时先展示确认框，否则直接展示代理呼叫弹窗
     */
    fun callWithAgent(activity: FragmentActivity, agentContactPopup: AgentContactPopup?, driverOrderDetail: DriverOrderDetail?, paxJourney: DriverPaxJourney?) {
        val detail = driverOrderDetail ?: return
        val pax = paxJourney ?: return
        if (agentContactPopup == null) {
            showAgentOrderCallDialog(activity.supportFragmentManager, detail, pax)
        } else {
            // orderStatus is passed in its string form to the journey info.
            val jourInfo = AgentCallDialogPropsBuilder.buildJourneyInfo(pax.passengerJourneyGuid, pax.passengerId, pax.orderStatus.toString(), pax.journeyType)

            val dialogProps = AgentCallDialogPropsBuilder.buildDialogProps(agentContactPopup, jourInfo)
            // The first lambda dials the mobile number handed back by the agent dialog and ignores
            // its second argument. The second lambda falls back to the agent order call dialog.
            AgentCallDialogLauncher.showDialog(activity, dialogProps, { mobile, _ ->
                callPhone(context, mobile)
            }, {
                showAgentOrderCallDialog(activity.supportFragmentManager, detail, pax)
            })
        }

    }

    /**
     * 真实的进行打电话
     *
     */
    fun callPassenger(driverOrderDetail: DriverOrderDetail?, paxJourney: DriverPaxJourney?, canMakePhoneCall: ((String) -> Unit)? = null) {
        // Returns quietly on null input. Because the work runs in a launched coroutine, this
        // method returns before any number is fetched or dialed. canMakePhoneCall receives the
        // number only on the paths that go on to dial it.
        val driverInfo = driverOrderDetail ?: return
        val pax = paxJourney ?: return
        lifecycleOwner.lifecycleScope.launch {
            // Without phone support, the driver sees the resolved subtitle as the reason. If the
            // subtitle is null or empty, nothing is shown at all.
            if (!pax.hasSupportPhoneCall) {
                val message = resolvePhoneCallSubtitle(driverInfo, pax)
                if (message.isNotNullOrEmpty()) {
                    messageView.showMessage(message)
                }
                return@launch
            }
            // A virtual number already present on the journey is dialed directly, with no network
            // request.
            if (pax.virtualMobile.isNotEmpty()) {
                canMakePhoneCall?.invoke(pax.virtualMobile)
                callPhone(context, pax.virtualMobile)
            } else {
                val tel = HitchCommonRepo.getVirtualMobile(pax.passengerJourneyGuid, 2)
                val tel2 = tel.data
                // Both success and a non-empty number are required. For example, isSuccess true
                // with empty data still ends in the error message branch.
                if (tel.isSuccess && !tel2.isNullOrEmpty()) {
                    canMakePhoneCall?.invoke(tel2)
                    callPhone(context, tel2)
                } else {
                    // The server's message is preferred, and the local error string is used only
                    // when that message is null or empty.
                    val message = if (tel.msg?.isNotEmpty() == true) tel.msg else context.getString(R.string.hitch_virtual_phone_error)
                    messageView.showMessage(message)
                }
            }
        }
    }

    fun openCustomerService(driverOrderDetail: DriverOrderDetail?, paxJourney: DriverPaxJourney?) {
        val driverInfo = driverOrderDetail
        val passengerInfo = paxJourney
        val passGuid = passengerInfo?.passengerJourneyGuid
        var passengerId: CharSequence = ""
        var planStartTime: CharSequence = ""
        var driverId: CharSequence



        // The passenger order id and the passenger's plan start time are used only when the
        // journey has a non-empty guid. Otherwise the start time comes from the driver order, and
        // the driver journey id is taken from the order either way.
        if (passengerInfo != null && passGuid != null && passGuid.isNotEmpty()) {
            passengerId = passGuid ?: ""
            //判断乘客信息如果存在。
            driverId = driverInfo?.driverJourneyGuid ?: ""
            planStartTime = passengerInfo.planStartTime ?: ""
        } else {
            driverId = driverInfo?.driverJourneyGuid ?: ""
            planStartTime = driverInfo?.planStartTime ?: ""

        }

        // hitchType is always present, and the other keys are added only when non-empty. For
        // example, with both arguments null the map holds only hitchType.
        val customMessage = HashMap<String, String>()
        customMessage["hitchType"] = "2"
        if (passengerId.isNotEmpty()) {
            customMessage["passengerOrderId"] = passengerId.toString()
        }
        if (driverId.isNotEmpty()) {
            customMessage["driverOrderId"] = driverId.toString()
        }
        if (planStartTime.isNotEmpty()) {
            customMessage["planStartTime"] = planStartTime.toString()
        }
        // Nothing opens if the user module service or its customService is null.
        UserServiceManager.getUserModuleService()?.customService?.openCustomService(context, 6, customMessage)
    }

    private fun showAgentOrderCallDialog(
        fragmentManager: FragmentManager,
        driverOrderDetail: DriverOrderDetail,
        paxJourney: DriverPaxJourney
    ) {
        // The agent order dialog is built from the passenger journey alone.
        HitchAgentOrderCallDialog.newInstance(paxJourney).show(fragmentManager)
    }

    private fun showOrderOutTimeWarn(driverOrderDetail: DriverOrderDetail, driverPaxJourney: DriverPaxJourney) {
        val activity = context
        // The warning dialog's action opens customer service with the same order and journey that
        // triggered the warning.
        showOrderOutTimeWarnDialog(activity) {
            openCustomerService(driverOrderDetail, driverPaxJourney)
        }
    }

    companion object {

        //passenger为主，否则为driverDetail
        fun resolvePhoneCallSubtitle(driverOrderDetail: DriverOrderDetail?, paxJourney: DriverPaxJourney?): String? {
            // An empty journey subtitle counts as missing, but the order's subtitle is returned
            // unchecked. For example, a journey value of "" with an order value of "Call later"
            // yields "Call later", while an order value of "" yields "".
            return paxJourney?.phoneCallSubtitle.takeIf { it?.isNotEmpty() == true }
                ?: driverOrderDetail?.phoneCallSubtitle
        }

        fun callPhone(context: Context, mobilePhone: String) {
            // Dialing is delegated to VehicleSystemActivityDelegate.callPhoneByDial with the given
            // context and number.
            VehicleSystemActivityDelegate.callPhoneByDial(context, mobilePhone)
        }
    }

}
