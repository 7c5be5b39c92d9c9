/*
 * Logs the offline-popup acknowledge click with the driver and passenger journey guids and the
 * order status, then asks the presenter to cancel the order using the cancel route URL from the
 * pre-cancel response.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.model.cancel.model.entity.DriverPreCancelOrderInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.networking.http.core.HiResponse

/**
 * 预取消订单
 */
class PreCancelOrderAction(
    private val impl: HitchDriverOrderDetailAfterPresenterImpl,
    private val response: HiResponse<DriverPreCancelOrderInfo>
) :
    () -> Unit {

    override fun invoke() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_OFFLINE_POP_KNOW,
            "driv_journey_guid" to (impl.driverOrderDetail?.driverJourneyGuid
                ?: ""),
            "pass_journey_guid" to (impl.driverPaxJourney?.passengerJourneyGuid
                ?: ""),
            "pass_journey_status" to impl.driverOrderDetail?.orderStatus.toString()
        )
        // A null response body passes a null route URL to cancelOrder.
        impl.cancelOrder(response.data?.cancelRouterUrl)
    }
}
