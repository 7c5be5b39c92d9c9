/*
 * Decides how a driver reaches a passenger from the order detail screen. When the voice-call A/B
 * check passes and the journey has type 1 and agent type 0, it either shows a timing warning or
 * builds an ImCallUserInfo from the journey and the driver's chat profile and shows a
 * HitchCallDialog. Otherwise it sends the driver to service contact or to a direct call on the
 * fragment.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.content.Context
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.imcallbundle.model.ImCallUserInfo

suspend fun callPassengerCoroutine(fragment: HitchDriverMapOrderDetailFragment,
                                   paxJourney: DriverPaxJourney?,
                                   context: Context,
) {
    // A null journey returns at once, so no warning, dialog or call happens.
    paxJourney ?: return
    if (HitchABTestManager.checkAbTestResult("voice.call.entrance")
        && paxJourney.journeyType == 1
        && paxJourney.agentType == 0
    ) {
        // Any non-zero intervalTime, positive or negative, shows the warning instead of the call
        // dialog.
        if (paxJourney.intervalTime != 0) {
            fragment.showOrderOutTimeWarn(paxJourney)
        } else {
            val userInfo = ImCallUserInfo()
            userInfo.orderGuid = paxJourney.passengerJourneyGuid
            // 2 is the driver side of the call
            userInfo.fromUserType = 2
            userInfo.toUserId = paxJourney.passengerId
            userInfo.toNickname = paxJourney.name
            userInfo.toAvatarUrl = paxJourney.avatar
            userInfo.toAvatarIndex = paxJourney.avatarIndex
            // The caller fields come from the chat profile fetched with type 2, the same value
            // used for fromUserType.
            HitchImManager.getChatUserInfo(context, 2).apply {
                userInfo.fromAvatarIndex = avatarIndex
                userInfo.fromNickname = nickname
                userInfo.fromAvatarUrl = avatar
            }

            val hasSupportVoiceCall = paxJourney.hasSupportVoiceCall
            // When no order detail is loaded, the subtitle becomes an empty string instead of
            // null.
            val tipsInfo = fragment.vm.orderDetailLiveData.value?.phoneCallSubtitle ?: ""
            val dialog = HitchCallDialog.newInstance(userInfo,
                hasSupportVoiceCall,
                tipsInfo,
                paxJourney.voiceCallSubtitle)
            // Choosing the already-called option falls back to the fragment's direct call path.
            dialog.onAlreadyCalled = {
                fragment.callPassenger(paxJourney)
            }
            fragment.vm.buildTrackingParams(paxJourney)
                .remove("order_status")
            dialog.onPhoneCallDone = {}
            dialog.onVoiceCallDone = {}
            dialog.setOnDismissListener {
            }
            dialog.show(fragment.childFragmentManager)
        }
    } else {
        // Expiry is checked before agentType, so an expired agent order opens the service detail
        // rather than the contact dialog.
        if (paxJourney.orderIsExpired) {
            fragment.contactServiceDetail(paxJourney)
        } else if (paxJourney.agentType == 1) {
            fragment.showContactServiceDialog(paxJourney)
        } else {
            fragment.callPassenger(paxJourney)
        }
    }
}
