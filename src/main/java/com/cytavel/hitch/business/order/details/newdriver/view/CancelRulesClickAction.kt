/*
 * Click handler, usable as a plain function value, that logs a cancel-rules click and opens the
 * cancellation fee dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.newdriver.ubt.DetailDriverUbt
import com.cytavel.hiubt.HiUBT

internal class CancelRulesClickAction(
    private val detailTitle: DriverOrderDetail.DetailTitle,
    private val paxJourney: DriverPaxJourney,
    private val view: HitchDriverOrderDetailView
) : () -> Unit {
    override fun invoke() {
        // A null flag counts as false, so nothing happens at all.
        if (detailTitle.isArrivingCancel == true) {
            // Sent with an empty guid when no order detail is loaded on the view.
            DetailDriverUbt.Click.HITCH_DRIVER_CANCELRULES.putBusinessInfo(
                "driver_journey_guid",
                view.driverOrderDetail?.driverJourneyGuid ?: ""
            )?.let { HiUBT.getInstance().track(it) }
            // Without fee info no dialog opens, though the click is still tracked.
            paxJourney.cancelFeeInfo?.run {
                view.callBack?.showCancelFeeDescriptionDialog(this)
            }
        }
    }
}
