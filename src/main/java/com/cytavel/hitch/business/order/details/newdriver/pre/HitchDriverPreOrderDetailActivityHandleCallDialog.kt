/*
 * Chooses how the driver reaches the passenger once the virtual numbers and call permissions are
 * known. If the "voice.call.entrance" A/B test is on and the order has journeyType 1 and agentType
 * 0, it shows HitchCallDialog with an ImCallUserInfo built from the order and the user's own chat
 * profile. Agent orders get a dialog with both the agent and passenger numbers. Any other order
 * dials the passenger directly, or shows a failure toast.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.order.dialog.HitchPreAgentOrderCallDialog
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

internal suspend fun HitchDriverPreOrderDetailActivity.handleCallDialog(phoneInfo: DriverPreBindVMResponse, orderInfo: DriverMatchOrderInfo, callInfo: DriverCheckAllowCallResponse) {
    val passengerMobile = phoneInfo.virtualMobile
    val agentMobile = phoneInfo.agentVirtualMobile

    val isHitchImCallAbTestOpen = HitchABTestManager.checkAbTestResult("voice.call.entrance")
    if (isHitchImCallAbTestOpen && orderInfo.journeyType == 1 && orderInfo.agentType == 0) {
        val imUserInfo = ImCallUserInfo()
        imUserInfo.orderGuid = orderInfo.journeyId
        imUserInfo.fromUserType = 2
        imUserInfo.toUserId = orderInfo.passengerId
        imUserInfo.toNickname = orderInfo.passengerName
        imUserInfo.toAvatarUrl = orderInfo.avatar
        imUserInfo.toAvatarIndex = orderInfo.avatarIndex
        // getChatUserInfo is called three times with the same arguments; each call supplies one
        // field of the caller's own profile.
        imUserInfo.fromAvatarUrl = HitchImManager.getChatUserInfo(this, 2).avatar
        imUserInfo.fromAvatarIndex = HitchImManager.getChatUserInfo(this, 2).avatarIndex
        imUserInfo.fromNickname = HitchImManager.getChatUserInfo(this, 2).nickname

        val mDialog: HitchCallDialog = HitchCallDialog.newInstance(imUserInfo, callInfo.hasSupportVoiceCall,
                callInfo.phoneCallSubtitle, callInfo.voiceCallSubtitle)
        mDialog.onAlreadyCalled = CallDialogDial(passengerMobile, callInfo, this)
        mDialog.show(supportFragmentManager)
    } else {
        // This branch runs when the A/B test is off or the journey/agent check fails, so an
        // agentType 1 order gets the agent dialog even when the test is on.
        if (orderInfo.agentType == 1) {
            val mDialog: HitchPreAgentOrderCallDialog = HitchPreAgentOrderCallDialog.newInstance(orderInfo, agentMobile, passengerMobile)
            mDialog.show(supportFragmentManager)
        } else {
            // Dialling requires both a non-empty virtual number and hasSupportPhoneCall; if either
            // is missing, the failure toast is shown instead.
            if (passengerMobile.isNotEmpty() && callInfo.hasSupportPhoneCall) {
                VehicleSystemActivityDelegate.dialPhone(this, passengerMobile)
            } else {
                showToast("呼叫失败，请重试")
            }
        }
    }
}
