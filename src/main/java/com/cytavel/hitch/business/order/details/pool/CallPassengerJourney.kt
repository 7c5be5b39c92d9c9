/*
 * Decides how the driver contacts a passenger from the detail page. When the voice-call AB test is
 * on and the journey matches the checked type and agent values, it either sends an IM or shows a
 * call dialog filled with both users' chat identities. Otherwise it chooses contact service,
 * invokeShowCallDialog or a direct call. The dialog path logs a page view on show, a page-out on
 * dismiss and each button click, all with one params map.
 */
package com.cytavel.hitch.business.order.details.pool

import android.content.Context
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.imcallbundle.model.ImCallUserInfo

internal suspend fun HitchDriverPoolAfterOrderDetailFragment.callPassengerJourney(
    pax: DriverPaxJourney?,
    ctx: Context
) {
    // A null journey ends the call with no action.
    pax ?: return

    val openVoiceCall = HitchABTestManager
        .checkAbTestResult("voice.call.entrance")

    // All three conditions must hold; if any one fails, the when below chooses by expiry and agent
    // type instead.
    if (openVoiceCall && pax.journeyType == 1 && pax.agentType == 0) {

        // Any nonzero intervalTime sends the IM instead of opening the call dialog.
        if (pax.intervalTime != 0) {
            sendImStatic(pax)
        } else {
            val imInfo = ImCallUserInfo().apply {
                orderGuid = pax.passengerJourneyGuid
                fromUserType = 2
                toUserId = pax.passengerId
                toNickname = pax.name
                toAvatarUrl = pax.avatar
                toAvatarIndex = pax.avatarIndex
                // The driver's own nickname and avatars come from the chat user info looked up
                // with the context.
                val imChatInfo = HitchImManager.getChatUserInfo(ctx, 2)
                fromAvatarIndex = imChatInfo.avatarIndex
                fromNickname = imChatInfo.nickname
                fromAvatarUrl = imChatInfo.avatar
            }

            val hasSupportVoiceCall = pax.hasSupportVoiceCall
            val orderDto = viewModel.orderDetailLiveData.value
            val dialog = HitchCallDialog
                .newInstance(
                    imInfo,
                    hasSupportVoiceCall,
                    orderDto?.phoneCallSubtitle ?: "",
                    pax.voiceCallSubtitle
                )
            dialog.onAlreadyCalled = {
                callPassengerStatic(pax)
            }

            // order_status is removed so none of the dialog's events carry it.
            val ubtParams = viewModel
                .buildUbtParams(pax)
                .apply { remove("order_status") }

            dialog.onPhoneCallDone = {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_CALL_BUTTON,
                    params = ubtParams
                )
            }
            dialog.onVoiceCallDone = {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_ONLINE_CALL_BUTTON,
                    params = ubtParams
                )
            }
            dialog.setOnDismissListener {
                HitchUbt.trackPageOutHash(
                    HitchPageOutUbtLogValues.PAGE_OUT_HITCH_ORDER_PACKAGE_CHOOSE_TO_CALL,
                    params = ubtParams
                )
            }
            dialog.show(childFragmentManager)

            HitchUbt.trackPageHash(
                HitchPageUbtLogValues.PAGE_HITCH_ORDER_PACKAGE_CHOOSE_TO_CALL,
                params = ubtParams
            )
        }
    } else {
        // Branches are checked in order, so an expired order goes to contact service before agent
        // type is looked at.
        when {
            pax.orderIsExpired -> showContactServiceStatic(pax)
            pax.agentType == 1 -> invokeShowCallDialog(pax)
            else -> callPassengerStatic(pax)
        }
    }
}
