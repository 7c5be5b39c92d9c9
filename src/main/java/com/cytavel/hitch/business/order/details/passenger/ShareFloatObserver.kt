/*
 * Observes passenger order detail. For status 30 orders placed through an agent call, it collects
 * the driver card view model's shareOrder flow in the card's lifecycle scope. Each emission with
 * data shows the route share dialog and stores a per-order flag so the dialog is not offered
 * again. It also detaches this observer from the detail LiveData and records a page event. The
 * stored flag and the active-job check together stop a repeat dialog for the same order.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.share.showRouteShareDialog
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ShareFloatObserver(private val card: OrderDetailMainCard) : Observer<PassengerOrderDetail> {
    /**
     * Holds the running share collection, so a detail update that arrives while it is active
     * starts no second request.
     */
    private var shareJob: Job? = null
    override fun onChanged(it: PassengerOrderDetail?) {
        showShareFloatIfNeeded(it)
    }

    private fun showShareFloatIfNeeded(it: PassengerOrderDetail?) {

        // A null detail, any status other than 30, or a false agentCall does nothing.
        if (it != null && it.status == 30 && it.agentCall) {
            // The share float is shown only once per order
            if (HitchSp.getDataSp().getPassengerAgentCallShareDialog(it.orderGuid)) return
            if (shareJob?.isActive == true) return
            // Emissions whose data is null are skipped. The dialog's plate, name, passenger count,
            // guid and status are read from the view model's current detail at emission time, not
            // from the detail that triggered the call. Missing values become "" or 0.
            shareJob = card.driverCardViewModel.shareOrder().onEach { data->
                data.data?.also { config->
                    showRouteShareDialog(
                        hostActivityOf(card), config,
                        1, card.passengerViewModel.passengerOrderDetailValue?.driverInfo?.vehiclePlateNum
                            ?: "",
                        card.passengerViewModel.passengerOrderDetailValue?.driverInfo?.name
                            ?: "",
                        card.passengerViewModel.passengerOrderDetailValue?.passengerCount
                            ?: 0
                        , card.passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "",
                        card.passengerViewModel.passengerOrderDetailValue?.status ?: 0,
                        1
                    )
                    // The flag is keyed by the guid of the detail that started the request. The
                    // check above reads this same flag.
                    HitchSp.getDataSp().setPassengerAgentCallShareDialog(it.orderGuid, true)
                    card.passengerViewModel.passengerOrderDetail.removeObserver(this)
                    // order_status is the fixed "30" that matches the status condition above.
                    HitchUbt.trackPageHash(
                        HitchPageUbtLogValues.PAGE_PAX_FOR_OTHERS_JOURNEY_SHARE_FLOAT, mapOf(
                            "order_status" to "30",
                            "pax_journey_guid" to card.passengerViewModel.passengerOrderGuid
                        )
                    )
                }
            }.launchIn(card.lifecycleScope)
        }
    }
}
