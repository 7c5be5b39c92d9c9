/*
 * Handles both buttons of the arrive-at-destination double-check dialog and logs a click for each
 * one with the passenger journey guid, or with an empty string when the presenter has no passenger
 * journey.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverArriveDestTipsDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class DriverArriveDestTipsCallback(
    private val presenter: HitchDriverOrderDetailAfterPresenterImpl
) : HitchDriverArriveDestTipsDialog.ArriveDestCallBack {
    /**
     * 还未到达
     */
    override fun onNotYetArrive() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_CONFIRM_ARRIVE_DEST_DOUBLE_CHECK_FLOAT_NOT_YET,
            "pax_journey_guid" to (presenter.driverPaxJourney?.passengerJourneyGuid ?: "")
        )
    }

    /**
     * 确认到达
     */
    override fun onConfirmArrive() {
        // Confirming calls arriveDest before the click is tracked; the not-yet button only tracks
        // the click.
        presenter.arriveDest()
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_CONFIRM_ARRIVE_DEST_DOUBLE_CHECK_FLOAT_CONFIRM_ARRIVAL,
            "pax_journey_guid" to (presenter.driverPaxJourney?.passengerJourneyGuid ?: "")
        )
    }

}
