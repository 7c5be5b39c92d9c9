/*
 * Picks how the driver reaches the passenger once the allow-call check in respone has come back.
 * With the "voice.call.entrance" grey flag on, journeyType 1 and agentType 0, it fills an
 * ImCallUserInfo and shows HitchCallDialog with confirm and cancel handlers. With agentType 1 it
 * first fetches virtual numbers through getVirtualMobile. It then shows either the
 * AgentCallDialogLauncher popup, when order.agentContactPopup is set, or
 * HitchPreAgentOrderCallDialog. Any other order dials the virtual number directly or shows a
 * failure toast. Dial paths record the outcome with setCallBothirdParty.
 */
package com.cytavel.hitch.business.order.details.newdriver

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.agentcall.AgentCallDialogLauncher
import com.cytavel.hitch.business.agentcall.AgentCallDialogPropsBuilder
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.dialog.AgentOrderPhoneCallAlertInfo
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.order.dialog.HitchPreAgentOrderCallDialog
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

/**
 * 处理呼叫乘客
 */
internal suspend fun HitchDriverOrderDetailPreFragment.handleCallDialog(
    order: DriverMatchOrderInfo,
    respone: DriverCheckAllowCallResponse
) {

    // The grey flag is read once per call, so one invocation never mixes branches.
    val newImVoiceCallEntranceABTest = HitchABTestManager.isGrey("voice.call.entrance")

    // All three conditions must hold; an order with agentType 1 skips this branch even when the
    // flag is on.
    if (newImVoiceCallEntranceABTest && order.journeyType == 1 && order.agentType == 0) {
        val callInfo = ImCallUserInfo().apply {
            orderGuid = order.journeyId
            fromUserType = 2
            toUserId = order.passengerId
            toNickname = order.passengerName
            toAvatarUrl = order.avatar
            toAvatarIndex = order.avatarIndex
            // return@apply leaves only the apply block, so a detached fragment still builds the
            // dialog, with the sender avatar, index and nickname left unset.
            val currentContext = context  ?: return@apply
            // The own avatar URL is shared only when needShowAvatarToOther is true; otherwise an
            // empty string is sent.
            fromAvatarUrl = if (order.needShowAvatarToOther) HitchImManager.getSelfUserInfo(currentContext, 2).avatar else ""
            fromAvatarIndex = HitchImManager.getSelfUserInfo(currentContext, 2).avatarIndex
            fromNickname = HitchImManager.getSelfUserInfo(currentContext, 2).nickname
        }

        // The dialog gets the voice-call support flag and both subtitles straight from the
        // allow-call response.
        val callDialog = HitchCallDialog.newInstance(callInfo,
            respone.hasSupportVoiceCall,
            respone.phoneCallSubtitle,
            respone.voiceCallSubtitle
        )

        callDialog.setOnConfirmListener(
            handleVoiceCallConfirm(this, respone)
        )
        callDialog.setOnCancelListener(
            handleVoiceCallCancel(this)
        )
        callDialog.show((context as AppCompatActivity).supportFragmentManager)

    } else if (order.agentType == 1) {
        // Inside this callback, response is the virtual-number result, while respone is still the
        // allow-call check; the two are easy to confuse.
        getVirtualMobile { response ->
            if (order.agentContactPopup != null) {
                // 新版前置呼叫弹窗
                val agentContactPopup = order.agentContactPopup!!
                val propsMap = AgentCallDialogPropsBuilder
                    // 司机端呼叫乘客
                    .buildBaseProps(
                        order.journeyId, order.passengerId,
                        "10", order.journeyType
                    )
                // The result, named count, is what AgentCallDialogLauncher.launch receives; it
                // combines the popup config, the base props and both virtual numbers.
                val count = AgentCallDialogPropsBuilder.buildDialogProps(
                    agentContactPopup,
                    propsMap,
                    response.agentVirtualMobile,
                    response.virtualMobile
                )
                (activity as? FragmentActivity)?.let {
                    // Nothing is shown unless activity is a FragmentActivity. The first callback
                    // dials the chosen mobile and marks the call. The second builds the same
                    // HitchPreAgentOrderCallDialog that the else branch shows.
                    AgentCallDialogLauncher.launch(
                        it, count,
                        { mobile, _ ->
                            VehicleSystemActivityDelegate.callPhoneByDial(
                                context, mobile
                            )
                            setCallBothirdParty(true)
                        },
                        {
                            HitchPreAgentOrderCallDialog.newInstance(
                                AgentOrderPhoneCallAlertInfo(
                                    order.agentVirtualPopTitle,
                                    order.agentVirtualPopSubTitle,
                                    response.agentVirtualMobile,
                                    response.virtualMobile,
                                    respone.hasSupportAgentPhoneCall,
                                    respone.hasSupportPhoneCall,
                                    respone.phoneCallSubtitle,
                                    respone.agentPhoneCallSubtitle
                                ),
                                buildAgentCallProps(order)
                            ).apply {
                                // A null callback value is ignored, so the third-party-call state
                                // changes only when the dialog reports a value.
                                this.setOnCallListener {
                                    it?.let { agentCall ->
                                        setCallBothirdParty(
                                            agentCall
                                        )
                                    }
                                }
                                // Inside apply, this is the dialog, so the fragment's context must
                                // be named explicitly to find its fragment manager.
                                show((this@handleCallDialog.context as AppCompatActivity).supportFragmentManager)
                            }
                        }
                    )
                }
            } else {
                //老版前置呼叫弹窗
                val callAlertInfo = AgentOrderPhoneCallAlertInfo(
                    order.agentVirtualPopTitle,
                    order.agentVirtualPopSubTitle,
                    response.agentVirtualMobile,
                    response.virtualMobile,
                    respone.hasSupportAgentPhoneCall,
                    respone.hasSupportPhoneCall,
                    respone.phoneCallSubtitle,
                    respone.agentPhoneCallSubtitle
                )
                // Same dialog and listener as in the launcher's second callback, shown directly
                // when the order carries no agentContactPopup.
                HitchPreAgentOrderCallDialog.newInstance(
                    callAlertInfo,
                    buildAgentCallProps(order)
                ).apply {
                    this.setOnCallListener {
                        it?.let { agentCall ->
                            setCallBothirdParty(
                                agentCall
                            )
                        }
                    }
                    show((this@handleCallDialog.context as AppCompatActivity).supportFragmentManager)
                }
            }
        }
    } else {
        getVirtualMobile {
            // Both conditions are needed: an empty virtualMobile, or hasSupportPhoneCall false,
            // ends in the retry toast instead of the dialer.
            if (it.virtualMobile.isNotEmpty() && respone.hasSupportPhoneCall) {
                VehicleSystemActivityDelegate.callPhoneByDial(
                    context, it.virtualMobile
                )
                setCallBothirdParty(true)
            } else {
                toastFailMsg("呼叫失败，请重试")
            }
        }
    }
}
