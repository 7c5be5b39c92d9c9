/*
 * Fetches driver order detail for one driver journey and passenger journey, then hides loading. On
 * success with at least one passenger journey, it dispatches a receive-success UI event.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent

/**
 * 接顺路单成功，请求订单详情
 */
suspend fun fetchReceiveOrderSuccess(
    driverJourneyGuid: String,
    passengerJourney: DriverPaxJourney,
    vm: HitchDriverPreMainVM
) {
    val driverOrderDetailResponse = HitchDriverRepo.driverOrderDetail(
        driverJourneyGuid,
        passengerJourney.passengerJourneyGuid
    )
    vm.dismissLoading()
    driverOrderDetailResponse.takeIf { it.isSuccess() }?.data?.let {
        it.paxJourneys?.firstOrNull()?.apply {
            // Inside apply, passengerJourneyGuid is read from the first returned passenger
            // journey, not from the passengerJourney argument.
            vm.dispatchUiEvent(
                HitchDriverPreUIEvent.ReceiveOrderSuccess(
                    driverJourneyGuid,
                    passengerJourneyGuid
                )
            )
        }
    }
}
