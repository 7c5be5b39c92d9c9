/*
 * A click handler for an unpaid journey entry that routes to an order detail screen chosen by the
 * item's role. It uses the presenter only for its host context, and both routes pass the item's
 * paxJourneyGuid.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

internal class UnpaidJourneyItemClick(
    private val presenter: HitchDriverOrderDetailPrePresenterImpl
) : (UnpaidJourneyItem) -> Unit {

    override fun invoke(it: UnpaidJourneyItem) {
        // Roles other than 1 or 2 match no branch, so the click does nothing.
        when (it.role) {
            // role 1 opens the passenger order detail, role 2 the driver order detail
            1 -> HitchOrderDetailPassengerActivityHelper.openOrderDetail(presenter.hostContext, it.paxJourneyGuid, -1)
            2 -> HitchOrderDetailDriverActivity.startByPassengerGuid(presenter.hostContext, it.paxJourneyGuid, it.driverJourneyGuid)
        }
    }
}
