/*
 * Chooses how a driver contacts the passenger once a virtual number has been bound. If the
 * voice-call experiment is on and journeyType is 1 with agentType 0, it builds the caller and
 * callee identities and opens the in-app call dialog. If agentType is 1, it opens the agent-order
 * dialog with both numbers. Otherwise it dials the virtual number directly. Every phone-call
 * decision here reads the callInfo passed in, not the fragment's latest response, and nothing is
 * written back to the fragment's call state.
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

class HandleCallDialogAction(val phoneInfo: DriverPreBindVMResponse,
                             val orderInfo:DriverMatchOrderInfo,
                             val callInfo:DriverCheckAllowCallResponse,
                             private val fragment: HitchDriverOrderDetailPreFragment) {
    suspend fun run() {
        val virtualMobile = phoneInfo.virtualMobile
        val agentMobile = phoneInfo.agentVirtualMobile
        val entranceOpen =
            HitchABTestManager.checkAbTestResult("voice.call.entrance")
        // The experiment flag is tested first. So an order with agentType 0 falls through to
        // direct dialing when the flag is off, and agentType 1 reaches the agent dialog whether or
        // not the flag is on.
        if (entranceOpen && orderInfo.journeyType == 1 && orderInfo.agentType == 0) {
            var imCallUserInfo = ImCallUserInfo().apply {
                orderGuid = orderInfo.journeyId
                fromUserType = 2
                toUserId = orderInfo.passengerId
                toNickname = orderInfo.passengerName
                toAvatarUrl = orderInfo.avatar
                toAvatarIndex = orderInfo.avatarIndex
            }
            // The caller's own avatar, avatar index and nickname come from the IM user info for
            // user type 2; with no context they are left unset.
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
                // falls back to a regular phone call
                onAlreadyCalled = {
                    if (virtualMobile.isNotEmpty() && callInfo.hasSupportPhoneCall) {
                        // This uses the callInfo captured at construction, so it does not see a
                        // later allow-call response.
                        VehicleSystemActivityDelegate.dialPhone(fragment.context, virtualMobile)
                    } else {
                        fragment.showMessage("呼叫失败，请重试")
                    }
                }
            }.show((fragment.context as AppCompatActivity).supportFragmentManager)
        } else if (orderInfo.agentType == 1) {
            HitchPreAgentOrderCallDialog.newInstance(orderInfo, agentMobile, virtualMobile)
                .show((fragment.context as AppCompatActivity).supportFragmentManager)
        } else {
            // A missing number and a disallowed phone call both end in the same failure message.
            if (virtualMobile.isNotEmpty()) {
                if (callInfo?.hasSupportPhoneCall == true) {
                    VehicleSystemActivityDelegate.dialPhone(fragment.context, virtualMobile)
                } else {
                    fragment.showMessage("呼叫失败，请重试")
                }
            } else {
                fragment.showMessage("呼叫失败，请重试")
            }
        }
    }

}
