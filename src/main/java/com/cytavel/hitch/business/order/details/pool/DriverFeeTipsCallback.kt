/*
 * Fee-tips callback that closes the given dialog and then hands the passenger journey to the
 * fragment's handleOrderOutTime.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFeeReasonDialog

internal class DriverFeeTipsCallback(
    private val dialog: HitchDriverFeeReasonDialog,
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val paxJourney: DriverPaxJourney
) : (() -> Unit) {
    override fun invoke() {
        dialog.dismiss()
        // Runs only after dismiss, so the dialog is already closed when handleOrderOutTime starts.
        fragment.handleOrderOutTime(paxJourney)
    }
}
