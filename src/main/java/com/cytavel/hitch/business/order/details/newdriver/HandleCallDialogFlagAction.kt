/*
 * Follows the same routing as the plain call action, but each path reports whether a call is
 * active back to the fragment through isCallStateActive. The in-app dialog gets separate callbacks
 * for the already-called fallback and for voice-call state changes. The agent-order dialog gets a
 * callback for its result, and the direct-dial path sets the flag itself right after dialing.
 * Unlike the plain action, the phone-call permission checks read fragment.getAllowCallResponse()
 * when they run rather than the callInfo passed in. callInfo still supplies voice-call support and
 * the subtitles shown in the dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.order.dialog.HitchPreAgentOrderCallDialog
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

class HandleCallDialogFlagAction(val phoneInfo: DriverPreBindVMResponse,
                             val orderInfo: DriverMatchOrderInfo,
                             val callInfo: DriverCheckAllowCallResponse,
                             private val fragment: HitchDriverOrderDetailPreFragment
) {
    suspend fun run() {
        val virtualMobile = phoneInfo.virtualMobile
        val agentMobile = phoneInfo.agentVirtualMobile
        val entranceOpen =
            HitchABTestManager.checkAbTestResult("voice.call.entrance")
        if (entranceOpen && orderInfo.journeyType == 1 && orderInfo.agentType == 0) {
            var imCallUserInfo = ImCallUserInfo().apply {
                orderGuid = orderInfo.journeyId
                fromUserType = 2
                toUserId = orderInfo.passengerId
                toNickname = orderInfo.passengerName
                toAvatarUrl = orderInfo.avatar
                toAvatarIndex = orderInfo.avatarIndex
            }
            fragment.context?.apply {
                imCallUserInfo.fromAvatarUrl = HitchImManager.getChatUserInfo(
                    this,
                    2
                ).avatar
                imCallUserInfo.fromAvatarIndex =  HitchImManager.getChatUserInfo(
                    this,
                    2
                ).avatarIndex
                imCallUserInfo.fromNickname =  HitchImManager.getChatUserInfo(
                    this,
                    2
                ).nickname
            }
            HitchCallDialog.newInstance(
                imCallUserInfo,
                callInfo.hasSupportVoiceCall,
                callInfo.phoneCallSubtitle,
                callInfo.voiceCallSubtitle
            ).apply {
                // The fallback dial reads the fragment's allow-call response at the moment the
                // dialog invokes it, not callInfo.
                onAlreadyCalled = AlreadyCalledCallback(virtualMobile,fragment)
                // Voice-call state reports update isCallStateActive; a null report leaves it
                // unchanged.
                onCallStateChanged = VoiceCallDoneCallback(fragment)
            }.show((fragment.context as AppCompatActivity).supportFragmentManager)
        } else if (orderInfo.agentType == 1) {
            HitchPreAgentOrderCallDialog.newInstance(orderInfo, agentMobile, virtualMobile)
                .apply {
                    callback = PhoneCallDoneCallback(fragment)
                }.show((fragment.context as AppCompatActivity).supportFragmentManager)
        } else {
            if (virtualMobile.isNotEmpty()) {
                // A null allow-call response counts as not allowed and shows the failure message.
                if (fragment.getAllowCallResponse()?.hasSupportPhoneCall == true) {
                    VehicleSystemActivityDelegate.dialPhone(fragment.context, virtualMobile)
                    // The flag is set only after dialPhone is called, so both failure branches
                    // leave it untouched.
                    fragment.isCallStateActive = true
                } else {
                    fragment.showMessage("呼叫失败，请重试")
                }
            } else {
                fragment.showMessage("呼叫失败，请重试")
            }
        }
    }

}
