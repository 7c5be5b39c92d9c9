/*
 * Sends a one-off notice into the chat for a passenger in a given order state. For type 0 it
 * checks a stored flag, loads the passenger order detail and, if status and journey type match,
 * sets the flag and requests tip titles from the driver repo. A tip with both titles becomes a
 * JSON ImNoticeMessage, built into a message of type 19 by the presenter, sent and shown, and an
 * exposure event is logged.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.model.entity.ImNoticeMessage
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.imbundle.ImManager
import com.cytavel.publicbundle.utils.JsonUtils

internal suspend fun HitchChatPresenterImpl.sendNoticeTips(type: Int) {
    // Any other type returns before touching storage or the network.
    if (type != 0) {
        return
    }
    // The tip is shown at most once per journey, driver and order
    val key = "key_passenger_im_low_order_rate_tips_${paxOrderId}_${oppositeUserId}_$orderGuid"
    val result = HitchSPConfig.getSpHandle(chatContext).getBoolean(key, false)
    if (role == 1 &&
        orderState == 1 &&
        !result &&
        paxOrderId.isNotEmpty()
    ) {
        // These defaults stay when the detail call fails or has no data, so the check below fails
        // and nothing is sent.
        var status = 0
        var journeyType = -1
        val orderDetailResult =
            HitchPassengerRepo.getPassengerOrderDetail(paxOrderId)
        if (orderDetailResult.isSuccess()) {
            val orderDetail = orderDetailResult.getData()
            if (orderDetail != null) {
                status = orderDetail.status
                journeyType = orderDetail.journeyType
            }
        }
        if (status == 10 && journeyType == 1) {
            // The flag is set before the tips request, so a failed request or a missing title
            // still uses up the one showing.
            HitchSPConfig.getSpHandle(chatContext).putBoolean(key, true)
            val userTipsResult =
                HitchDriverRepo.getPassengerOrderTips(
                    ImManager.getCurrentUserId(),
                    oppositeUserId,
                    paxOrderId,
                    "1",
                    "1"
                )
            if (userTipsResult.isSuccess() && userTipsResult.getData() != null) {
                val tip = userTipsResult.getData()
                if (tip != null && tip.mainTitle != null && tip.subTitle != null) {
                    val targetTitle = tip.mainTitle
                    val target = tip.subTitle
                    val list = ImNoticeMessage(targetTitle ?: "", target ?: "")
                    val noticesJson =
                        JsonUtils.toJson(list)
                    val noticeMsg =
                        buildMessage(
                            noticesJson,
                            19
                        )
                    sendAndShowMessage(noticeMsg)
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_IM_CHAT_TIPS_RECEIVER, "scene" to "1", "user_new_id" to ImManager.getCurrentUserId(), "pax_journey_guid" to paxOrderId)
                }
            }
        }
    }
}
