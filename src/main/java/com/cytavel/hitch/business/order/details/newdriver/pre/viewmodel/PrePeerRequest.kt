/*
 * Builds a pre-peer request from the view model's match info and pricing type, wraps the
 * repository call in a loading indicator, then posts the response with the journey id, status code
 * and pooling flag as a UI event.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.cytavel.hitch.business.main.driver.model.api.HitchDriverPrePeerRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent

private suspend fun sendPrePeer(vm: HitchDriverPreConsoleVM, cardType: Int) {
    vm.showLoading()
    val request = HitchDriverPrePeerRequest()
    // Without match info, both order numbers stay null.
    request.driverOrderNo = vm.getMatchDriverInfo()?.driverGuid
    request.paxOrderNo = vm.getMatchDriverInfo()?.matchOrder?.journeyId
    val pricingType = vm.getPricingType()
    // Only a positive pricing type sets the receive product code; zero or below leaves the
    // request's default.
    if (pricingType > 0) {
        request.receiveProductCode = pricingType
    }
    val response = HitchDriverRepo.prePeer(request)
    // Loading is dismissed before the event is posted, whatever the response holds.
    vm.dismissLoading()
    vm.sendUiEvent(
        HitchDriverPreUIEvent.PrePeer(
            response,
            vm.getMatchDriverInfo()?.matchOrder?.journeyId ?: "",
            vm.getStatusCode(),
            vm.isPoolingCardType(cardType)
        )
    )
}
