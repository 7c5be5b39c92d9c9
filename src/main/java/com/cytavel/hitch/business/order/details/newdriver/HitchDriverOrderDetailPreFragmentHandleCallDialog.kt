/*
 * Decides how a driver on the pre-order detail screen contacts the passenger, then runs that
 * route. A grey flag plus the order's journeyType and agentType choose one of three routes: a
 * HitchCallDialog offering phone or voice, an agent flow that fetches virtual numbers and shows an
 * agent contact dialog, or a direct dial. Every route gets its number from
 * poolingProcess.requestCall(journeyId) and reports failures through showMessage. It uses the
 * server message when one is given and a generic failure text when it is not. In each route, the
 * callInfo capability flags decide whether dialing or a given dialog option is allowed.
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
 * journeyId is the key passed to requestCall, while the dialog's orderGuid is read from
 * orderInfo.journeyId instead.
 */
internal suspend fun HitchDriverOrderDetailPreFragment.handleCallDialog(
    orderInfo: DriverMatchOrderInfo,
    callInfo: DriverCheckAllowCallResponse,
    journeyId: String,
) {
    // The flag is read once per call and only affects the first branch.
    val vCallFlag = HitchABTestManager.isGrey("voice.call.entrance")
    // The branch order matters: flag on, journeyType 1, agentType 0 gives the dialog. Any
    // agentType 1 order takes the agent branch whatever the flag is. Everything else, such as the
    // flag off with agentType 0, dials directly.
    if (vCallFlag && orderInfo.journeyType == 1 && orderInfo.agentType == 0) {
        HitchCallDialog.newInstance(
            ImCallUserInfo().apply {
                orderGuid = orderInfo.journeyId // 订单guid
                fromUserType = 2 // 司机
                toUserId = orderInfo.passengerId // 乘客userGuid
                toNickname = orderInfo.passengerName // 乘客昵称
                toAvatarUrl = orderInfo.avatar // 乘客头像地址
                toAvatarIndex = orderInfo.avatarIndex // 乘客头像右下角角标
                // The driver's own avatar and nickname are filled only when the fragment has a
                // context; otherwise those fields keep ImCallUserInfo's defaults.
                context?.let { ctx ->
                    fromAvatarUrl = if (orderInfo.needShowAvatarToOther)
                        HitchImManager.getImUser(ctx, 2).avatar else ""
                    // getImUser is looked up again for each field rather than cached.
                    fromAvatarIndex = HitchImManager.getImUser(ctx, 2).avatarIndex // 司机头像右下角角标
                    fromNickname = HitchImManager.getImUser(ctx, 2).nickname // 司机昵称
                }
            },
            callInfo.hasSupportVoiceCall,
            callInfo.phoneCallSubtitle,
            callInfo.voiceCallSubtitle,
        ).apply {
            // Only choosing the phone option triggers requestCall, so the virtual number is
            // fetched when the user picks it, not when the dialog opens.
            onPhoneCallDone = {
                poolingProcess.requestCall(journeyId) { response, msg ->
                    response?.let {
                        // A successful response still fails here if the number is empty or phone
                        // calls are unsupported.
                        if (it.virtualMobile.isNotEmpty() && callInfo.hasSupportPhoneCall) {
                            VehicleSystemActivityDelegate.callPhoneByDial(
                                this@handleCallDialog.context,
                                it.virtualMobile
                            )
                        } else {
                            showMessage("呼叫失败，请重试")
                        }
                    } ?: run {
                        // A null response means the request failed; msg is preferred over the
                        // generic text.
                        showMessage(msg ?: "呼叫失败，请重试")
                    }
                }
            }
        }.show((context as AppCompatActivity).supportFragmentManager)
    } else if (orderInfo.agentType == 1) {
        poolingProcess.requestCall(journeyId) { response, msg ->
            response?.run {
                // With a popup config, the agent contact launcher is used. Its fallback shows
                // HitchPreAgentOrderCallDialog with PhoneCallDoneCallback, built from the same
                // response. Without a popup config, that dialog is shown right away.
                if (orderInfo.agentContactPopup != null) {
                    // The base props are augmented with both the agent and the ordinary virtual
                    // numbers from this response.
                    val props = AgentCallDialogPropsBuilder.buildProps(
                        journeyId,
                        orderInfo.passengerId,
                        "10",
                        orderInfo.journeyType
                    ).let { baseProps ->
                        AgentCallDialogPropsBuilder.addAgentContact(
                            orderInfo.agentContactPopup!!,
                            baseProps,
                            agentVirtualMobile,
                            virtualMobile
                        )
                    }
                    // Activity 不可用时走下方的失败提示
                    (activity as? FragmentActivity)?.let { fragmentActivity ->
                        AgentCallDialogLauncher.launch(
                            fragmentActivity,
                            props,
                            { mobile, _ ->
                                // 跳转系统电话拨号
                                VehicleSystemActivityDelegate.callPhoneByDial(context, mobile)
                            },
                            {
                                // 降级处理：显示 HitchPreAgentOrderCallDialog
                                HitchPreAgentOrderCallDialog.newInstance(
                                    AgentOrderPhoneCallAlertInfo(
                                        orderInfo.agentVirtualPopTitle,
                                        orderInfo.agentVirtualPopSubTitle,
                                        agentVirtualMobile,
                                        virtualMobile,
                                        callInfo.hasSupportAgentPhoneCall,
                                        callInfo.hasSupportPhoneCall,
                                        callInfo.phoneCallSubtitle,
                                        callInfo.agentPhoneCallSubtitle,
                                    ),
                                    PhoneCallDoneCallback(this@handleCallDialog),
                                ).show((context as AppCompatActivity).supportFragmentManager)
                            }
                        )
                    }
                } else {
                    // 没有 agentContactPopup 时显示 HitchPreAgentOrderCallDialog
                    HitchPreAgentOrderCallDialog.newInstance(
                        AgentOrderPhoneCallAlertInfo(
                            orderInfo.agentVirtualPopTitle,
                            orderInfo.agentVirtualPopSubTitle,
                            agentVirtualMobile,
                            virtualMobile,
                            callInfo.hasSupportAgentPhoneCall,
                            callInfo.hasSupportPhoneCall,
                            callInfo.phoneCallSubtitle,
                            callInfo.agentPhoneCallSubtitle,
                        ),
                        PhoneCallDoneCallback(this@handleCallDialog),
                    ).show((context as AppCompatActivity).supportFragmentManager)
                }
            } ?: run {
                // Also reached when the response is present but the activity is not a
                // FragmentActivity. The safe-call let then yields null as the run result, so the
                // user sees msg or the generic failure text.
                showMessage(msg ?: "呼叫失败，请重试")
            }
        }
    } else {
        // 常规呼叫
        poolingProcess.requestCall(journeyId) { response, msg ->
            response?.let {
                // This is the same gate as the dialog's phone option: a non-empty number and
                // phone-call support are both required.
                if (it.virtualMobile.isNotEmpty() && callInfo.hasSupportPhoneCall) {
                    VehicleSystemActivityDelegate.callPhoneByDial(context, it.virtualMobile)
                } else {
                    showMessage("呼叫失败，请重试")
                }
            } ?: run {
                // A null response shows the server message when present, else the generic failure
                // text.
                showMessage(msg ?: "呼叫失败，请重试")
            }
        }
    }
}
