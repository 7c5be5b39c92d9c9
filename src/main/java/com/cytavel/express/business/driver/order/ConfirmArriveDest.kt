/*
 * Fragment extension that confirms delivery for the current passenger and driver journeys, then
 * refreshes the order or shows the error message.
 */
package com.cytavel.express.business.driver.order

import com.cytavel.express.business.driver.model.ExpressConfirmDeliveryRequest
import com.cytavel.express.repo.deliver.DeliverRepo

suspend fun ExpressOrderDetailFragment.confirmArriveDest() {
    val r = ExpressConfirmDeliveryRequest()
    r.paxJourneyGuid = paxJourney?.passengerJourneyGuid
    r.driverJourneyGuid = orderDetail?.driverJourneyGuid
    showLoading()
    val rsp = DeliverRepo.confirmDelivery(r)
    // Hidden before branching, so the spinner clears on both outcomes.
    hideLoading()
    if (rsp.isSuccess) {
        driverDetail?.exRefreshOrder()
    } else {
        showError(rsp.msg)
    }
}
