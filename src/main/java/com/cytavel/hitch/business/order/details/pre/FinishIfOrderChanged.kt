/*
 * A suspending check that replaces this pre-order page with the full passenger order detail page
 * once an incoming order payload refers to the order being shown. Payloads that fail to parse, and
 * payloads for other guids, change nothing.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * 如果解析出的订单就是当前订单且状态不为 10，则 finish 并打开乘客订单详情页
 */
internal suspend fun HitchOrderDetailPassengerPreActivity.finishIfOrderChanged(
    orderDetail: String,
    currentOrderGuid: String
) {
    val detail = JsonWrapper.fromJsonOrNullSuspend(orderDetail, PassengerOrderDetail::class.java) ?: return

    if (detail.orderGuid == currentOrderGuid) {
        if (10 != detail.status) {
            // The page finishes first. The detail page is then opened with the guid and status
            // taken from the parsed payload.
            finish()
            HitchOrderDetailPassengerActivityHelper.openOrderDetail(this, detail.orderGuid, detail.status)
        }
    }
}
