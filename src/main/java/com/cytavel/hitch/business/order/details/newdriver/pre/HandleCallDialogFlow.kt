/*
 * Suspend function that picks how the driver calls the passenger from the pre-order screen, using
 * the already fetched phoneInfo and callInfo. If the voice.call.entrance AB flag is on,
 * journeyType is 1 and agentType is 0, it builds an ImCallUserInfo and shows HitchCallDialog with
 * CallDialogDial and CallDialogPhoneClicked as callbacks. If agentType is 1, it shows
 * HitchPreAgentOrderCallDialog with both virtual numbers. Otherwise it dials directly. The
 * activity supplies the fragment manager and the order info view model for each path.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.order.dialog.HitchPreAgentOrderCallDialog
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

private suspend fun handleCallDialogFlow(
    activity: HitchDriverPreOrderDetailActivity,
    phoneInfo: DriverPreBindVMResponse,
    orderInfo: DriverMatchOrderInfo,
    callInfo: DriverCheckAllowCallResponse
) {
  val virtualMobile = phoneInfo.virtualMobile
  val agentVirtualMobile = phoneInfo.agentVirtualMobile
  // 根据 AB 开关结果展示使用拨号 / Im 电话
  val voiceCallEntrance = HitchABTestManager.checkAbTestResult("voice.call.entrance")
  // The first test requires agentType 0, so an agentType 1 order always reaches the second branch,
  // whatever the AB flag says.
  if (voiceCallEntrance && orderInfo.journeyType == 1 && orderInfo.agentType == 0) {
    val callInfoIm = ImCallUserInfo()
    callInfoIm.orderGuid = orderInfo.journeyId
    // User type 2 here matches the type 2 passed to getChatUserInfo below when it fills in the
    // caller's own profile.
    callInfoIm.fromUserType = 2
    callInfoIm.toUserId = orderInfo.passengerId
    callInfoIm.toNickname = orderInfo.passengerName
    callInfoIm.toAvatarUrl = orderInfo.avatar
    callInfoIm.toAvatarIndex = orderInfo.avatarIndex
    // getChatUserInfo is called once for each of the three from-fields.
    callInfoIm.fromAvatarUrl = HitchImManager.getChatUserInfo(activity, 2).avatar
    callInfoIm.fromAvatarIndex = HitchImManager.getChatUserInfo(activity, 2).avatarIndex
    callInfoIm.fromNickname = HitchImManager.getChatUserInfo(activity, 2).nickname

    HitchCallDialog.newInstance(
      callInfoIm,
      callInfo.hasSupportVoiceCall,
      callInfo.phoneCallSubtitle,
      callInfo.voiceCallSubtitle
    ).apply {
      // CallDialogDial repeats the empty-number and hasSupportPhoneCall checks of the direct
      // branch, but it does not set the clicked flag itself.
      onAlreadyCalled = CallDialogDial(virtualMobile, callInfo, activity)
      onCallStateChanged = CallDialogPhoneClicked(activity)
    }.show(activity.supportFragmentManager)
  } else if (orderInfo.agentType == 1) {
    // 代下单司机
    HitchPreAgentOrderCallDialog.newInstance(orderInfo, phoneNumAgentCall = agentVirtualMobile, phoneNumDriverCall = virtualMobile).apply {
      callback = PreAgentCallDialogPhoneClicked(activity)
    }.show(activity.supportFragmentManager)
  } else {
    if (virtualMobile.isNotEmpty() && callInfo.hasSupportPhoneCall) {
      VehicleSystemActivityDelegate.dialPhone(activity, virtualMobile)
      // Only this direct path marks SetHasClickPhone true itself, and it does so through
      // sendUIAction. The dialog paths leave this to their callbacks.
      activity.getOrderInfoViewModelOf()
          .sendUIAction(HitchDriverPreUIAction.SetHasClickPhone(true))
    } else {
      activity.showToast("呼叫失败，请重试")
    }
  }
}
