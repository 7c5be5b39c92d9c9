/*
 * Handles a tap on a driver journey card in the chat. It shows loading, builds a check request
 * from the card's order numbers, line id, distances and share percent, fetches order info from the
 * passenger repository, and tracks a click event whatever the result. A failed response hides
 * loading and toasts the server message, while absent data only hides loading. A passenger order
 * with status 10 opens the pre-order detail screen, carrying the driver order and a passenger
 * detail copied field by field. Any other status hides loading and opens the usual passenger order
 * detail.
 */
package com.cytavel.hitch.business.im.chat

import android.content.Intent
import com.cytavel.hitch.business.im.chat.model.entity.ImDriverJourneyInfoMessage
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.api.HitchPaxCheckDriverOrderInfoRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.order.details.pre.HitchOrderDetailPassengerPreActivity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.vehicle.ext.toSafeDouble

/**
 * 点击司机行程卡片，查询订单信息后跳转到对应的订单详情。
 */
internal suspend fun HitchChatActivity.clickDriverJourneyDetailAsync(message: ImDriverJourneyInfoMessage) {
    showLoading()

    val request = HitchPaxCheckDriverOrderInfoRequest()
    request.hitchDriverOrderNo = message.driverJourneyGuid
    request.hitchPaxOrderNo = message.paxJourneyGuid
    request.journeyLineId = message.journeyLineId
    // A null distance gives 0, and a parsed value is truncated, so "12.7" becomes 12.
    request.startDistance = message.distance?.toSafeDouble(0.0)?.toInt() ?: 0
    request.endDistance = message.endDistance?.toSafeDouble(0.0)?.toInt() ?: 0
    // Share text such as "25%" becomes 0.25. Text that is not a whole number, such as "25.5%",
    // falls back to 0.
    request.hitchPercent = (message.hitchPercent.replace("%", "").toIntOrNull() ?: 0) * 1.0 / 100

    val response = HitchPassengerRepo.checkDriverOrderInfo(request)
    // Tracking happens before the success check, so failed lookups are recorded as well.
    val actionEvent = ClickButtonEvent("hitch", "hitch_im_chat", "dri_card")
    actionEvent.putAllBusinessInfo(hashMapOf(
            "hitchRate" to message.hitchPercent,
            "driver_id" to message.driverUserId,
            "order_status" to message.orderStatus.toString(),
            "driver_order" to message.driverJourneyGuid
    ))
    HiUBT.getInstance().track(actionEvent)
    if (!response.isSuccess) {
        hideLoading()
        showToast(response.msg)
        return
    }

    // Each missing piece ends the flow after hiding loading, with no message shown.
    val data = response.data ?: run { hideLoading(); return }
    val paxOrderInfo = data.passengerOrderInfo ?: run { hideLoading(); return }
    if (paxOrderInfo.status == 10) {
        val driverOrderInfo = data.driverOrderInfo ?: run { hideLoading(); return }
        // Zero fields returned by the server are filled from the card, derived the same way as in
        // the request. An unparseable share leaves the value at 0.
        if (driverOrderInfo.hitchPercent == 0.0) {
            message.hitchPercent.replace("%", "").toIntOrNull()?.let {
                driverOrderInfo.hitchPercent = it * 1.0 / 100
            }
        }
        if (driverOrderInfo.startDistance == 0) {
            driverOrderInfo.startDistance = message.distance?.toSafeDouble(0.0)?.toInt() ?: 0
        }
        if (driverOrderInfo.endDistance == 0) {
            driverOrderInfo.endDistance = message.endDistance?.toSafeDouble(0.0)?.toInt() ?: 0
        }

        val intent = Intent(this, HitchOrderDetailPassengerPreActivity::class.java)
        intent.putExtra("match_driver_data", driverOrderInfo)
        // Only the listed fields are copied, and everything else keeps the defaults of a new
        // PassengerOrderDetail.
        val passengerOrderDetail = PassengerOrderDetail().apply {
            status = paxOrderInfo.status
            orderGuid = paxOrderInfo.passengerOrderNo
            poolStatus = paxOrderInfo.poolStatus
            priceInfo = paxOrderInfo.priceInfo
            startPosition = paxOrderInfo.startPosition
            endPosition = paxOrderInfo.endPosition
            distance = paxOrderInfo.distance
            passengerCount = paxOrderInfo.passengerCount
            journeyType = paxOrderInfo.journeyType
            planStartTime = paxOrderInfo.planStartTime
            startPlanStartTime = paxOrderInfo.startPlanStartTime
            endPlanStartTime = paxOrderInfo.endPlanStartTime
            virtualMobile = paxOrderInfo.virtualMobile
            allowSendMsg = paxOrderInfo.allowSendMsg
            setHasPostPay(paxOrderInfo.hasPostPay)
            setHasPayPostOrder(paxOrderInfo.hasPayPostOrder)
            instantType = paxOrderInfo.instantType
            intervalTime = paxOrderInfo.intervalTime
            hasSupportVoiceCall = paxOrderInfo.hasSupportVoiceCall
            phoneCallSubtitle = paxOrderInfo.phoneCallSubtitle
            voiceCallSubtitle = paxOrderInfo.voiceCallSubtitle
        }
        intent.putExtra("match_passenger_data", passengerOrderDetail)
        intent.putExtra("key_invite_source", 1)
        startActivity(intent)
        return
    }

    hideLoading()
    HitchOrderDetailPassengerActivityHelper.openOrderDetail(this, paxOrderInfo.passengerOrderNo, paxOrderInfo.status)
}
