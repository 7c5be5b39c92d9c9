package com.cytavel.hitch.business.main.passenger.presenter

import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.event.OrderPassengerTcpEvent

/**
 * Reports the passenger's current location for an order event, deriving a report type from the
 * order status and passing this presenter as the last argument.
 */
internal suspend fun HitchPassengerMainNewPresenterImpl.reportLocation(event: OrderPassengerTcpEvent) {
    // 订单状态为 20 时上报类型 3，否则上报类型 5
    val finishStatus = if (event.orderDetail.status == 20) 3 else 5
    // When the order has no driver info, an empty string is sent as the driver GUID.
    HitchCommonRepo.reportCurrentLocation(finishStatus, 1, event.orderDetail.driverInfo?.driverGuid
            ?: "", event.orderDetail.orderGuid, this)
}
