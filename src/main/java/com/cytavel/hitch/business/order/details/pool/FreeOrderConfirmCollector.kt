/*
 * Handles the result of a free-order request by closing the confirmation dialog and then recording
 * the pending amount on success or showing the error message otherwise. It then refreshes the
 * order detail and logs a tracking click with the maximum and requested amounts and a result value
 * taken from the response code.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderConfirmDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.aac.Resource

internal class FreeOrderConfirmCollector(
    private val dialog: HitchDriverFreeOrderConfirmDialog,
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val amount: Int,
    private val paxJourney: DriverPaxJourney,
    private val maxAmount: Int
) {
    suspend operator fun invoke(resource: Resource<Any>) {
        dialog.dismiss()
        if (resource is Resource.Success) {
            fragment.setPendingAmount(amount)
        } else {
            fragment.showToast(resource.message)
        }
        // The refresh runs on both outcomes, and a missing detail refreshes with an empty guid.
        fragment.viewModel.refreshDetail(fragment.viewModel.orderDetailLiveData.value?.driverJourneyGuid.orEmpty())
        // Maps the response code to the free_result tracking value
        val state = when (resource.code) {
            // For example, code 651 logs free_result "2", and any unlisted code logs an empty
            // string.
            0 -> {
                "1"
            }
            651 -> {
                "2"
            }
            652 -> {
                "3"
            }
            else -> {
                ""
            }
        }
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_SECONDCONFIRM,
            fragment.viewModel.buildUbtParams(paxJourney).apply {
                put("driv_order_amount", maxAmount.toString())
                put("value_freefee", amount.toString())
                put("free_result", state)
            }
        )
    }
}
