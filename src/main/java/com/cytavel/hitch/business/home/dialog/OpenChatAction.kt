/*
 * Click action for HitchPlatformPaxOrderDialog2 that clears the dialog's unread count and opens
 * the chat screen with the order's driver. It builds the chat entity from the dialog's order
 * detail, then records a tracking event chosen by the dialog's sourceFrom.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import com.cytavel.hiubt.HiUBT

internal class OpenChatAction(private val owner: HitchPlatformPaxOrderDialog2) : () -> Unit {
    override fun invoke() {
        // The unread count is reset before navigating, so the dialog no longer shows pending
        // messages.
        owner.updateUnreadCount(0L)
        HitchChatActivity.startChatActivity(
            owner.hostActivity,
            HitchImDataEntity().apply {
                // A missing order detail or driver info falls back to empty strings, 0 for the
                // avatar index and allowSendMsg, and 1 for journeyType.
                targetUserId = owner.orderDetail?.driverInfo?.driverId ?: ""
                targetUserName = owner.orderDetail?.driverInfo?.name ?: ""
                targetUserAvatarIndex = owner.orderDetail?.driverInfo?.avatarIndex ?: 0
                targetUserAvatarUrl = owner.orderDetail?.driverInfo?.avatar ?: ""
                orderId = owner.orderDetail?.orderGuid ?: ""
                allowSendMsg = owner.orderDetail?.allowSendMsg ?: 0
                userRole = 1
                sourceType = 1
                journeyType = owner.orderDetail?.journeyType ?: 1
                paxOrderDetail = owner.orderDetail.toPaxOrderDetail()
                imOrderMsg =
                    ImOrderMessage(
                        owner.orderDetail?.planStartTime ?: "",
                        HitchChatActivity.toImAddress(owner.orderDetail?.startPosition),
                        HitchChatActivity.toImAddress(owner.orderDetail?.endPosition),
                        owner.orderDetail?.orderGuid
                            ?: ""
                    )
            })
        (when (owner.sourceFrom) {
            "app_home_page" -> {
                // The message class passes "app_home_page", which maps to this event. Any
                // sourceFrom other than the two listed yields null, so the safe-call chain skips
                // both putAllBusinessInfo and the track call.
                DetailPassengerUbt.Click.CLICK_PAX_REPLIEDPOPUP_IM_APP_HOME_NEW
            }
            "passenger_home_page" -> {
                DetailPassengerUbt.Click.CLICK_PAX_REPLIEDPOPUP_IM_PAX_HOMEPAGE
            }
            else -> null
        }?.putAllBusinessInfo(owner.trackParams))?.also { HiUBT.getInstance().track(it) }
    }
}
