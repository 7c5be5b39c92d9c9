/*
 * Handles the passenger's "arrived at destination" action as a no-argument function object bound
 * to an order detail card. When invoked, it first checks the cached order detail and, if a highway
 * fee is pending, shows a pay dialog. It then sends the arrive request and collects its resource
 * flow in the card's lifecycle scope. Success refreshes the order detail, an error shows its
 * message as a toast, and any other state is ignored.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.lifecycle.lifecycleScope

import com.cytavel.hitch.business.order.highway.HitchPaxHighwayFeeDialogManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.aac.Resource

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ArriveDestinationAction(
        private val card: OrderDetailMainCard
) : () -> Unit {
    /**
     * The fee dialog does not block the arrive request: the request is sent even when the dialog
     * is shown, and neither waits for the other.
     */
    override fun invoke() {
        card.passengerViewModel.passengerOrderDetailValue?.also {
            // 高速费信息
            val highwayFeeInfo = it.highwayFeeInfo
            // 高速费支付状态为 1 且需支付高速费时，弹出支付弹窗
            if (highwayFeeInfo != null
                    && highwayFeeInfo.highwayFeePayStatus == 1
                    && it.needPayHighwayFee > 0) {
                // The trailing lambda is handed to the dialog manager; it pays the fee through the
                // card and then records the pay click event.
                HitchPaxHighwayFeeDialogManager.showPayHighwayFeeDialog(card.hostActivity, it) {
                    card.payHighwayFee()
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_PAY_HIGHWAY_FEE)
                }
            }
        }
        // launchIn starts collecting at once and ties the collection to the card's lifecycle
        // scope, so it is cancelled when that scope ends.
        card.passengerViewModel.arriveDestination(card.passengerViewModel.passengerOrderGuid)
                .onEach { resource ->
                    when (resource) {
                        is Resource.Success -> {
                            card.passengerViewModel.refreshOrderDetail()
                        }
                        is Resource.Error -> {
                            showToast(card.activity, resource.message)
                        }
                        else -> {}
                    }
                }.launchIn(card.lifecycleScope)

    }

}
