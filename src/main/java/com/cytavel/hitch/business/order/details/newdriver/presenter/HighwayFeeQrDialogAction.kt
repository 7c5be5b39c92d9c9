/*
 * Looks up the highway fee QR dialog address for the passenger journey whose guid matches the
 * presenter's current driverPaxJourney. It returns without effect if any step of that chain is
 * null or the address is empty. Otherwise it replaces the presenter's stored dialog job with a new
 * launch in the view model's scope.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import kotlinx.coroutines.launch

/**
 * Opens the highway fee QR code dialog for the passenger journey currently shown by the presenter.
 */
internal class HighwayFeeQrDialogAction(
    private val detail: DriverOrderDetail?,
    private val impl: HitchDriverOrderDetailAfterPresenterImpl
) : () -> Unit {

    override fun invoke() {
        val detailInfo = detail ?: return
        val paxJourneys = detailInfo.paxJourneys ?: return
        // When impl.driverPaxJourney is null, the comparison is against null, so only a journey
        // whose guid is also null would match.
        val passengerJourneyInfo = paxJourneys.firstOrNull {
            it.passengerJourneyGuid == impl.driverPaxJourney?.passengerJourneyGuid
        } ?: return
        val highwayFeeInfo = passengerJourneyInfo.highwayFeeInfo ?: return
        val highwayFeeQRCode = highwayFeeInfo.highwayFeeQRCode ?: return
        val qrCodeAlertDslUrl = highwayFeeQRCode.qrCodeAlertDslUrl
        if (qrCodeAlertDslUrl.isNullOrEmpty()) return
        // Cancelling the stored job before assigning the new one means repeated calls leave only
        // the newest launch uncancelled.
        impl.qrDialogJob?.cancel()
        impl.qrDialogJob = impl.vm.viewModelScope.launch {
            // The optional data map is copied into a new HashMap, or passed as null when absent.
            impl.openDSLContainerWithSuspend(
                highwayFeeQRCode.qrCodeAlertDslUrl,
                highwayFeeQRCode.qrCodeAlertDslData?.let { HashMap(it) },
                null,
                "HitchDriverProcess",
                "openDSLResultHighwayFeeQR"
            )
        }
    }
}
