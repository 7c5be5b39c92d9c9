/*
 * Opens the order detail page for a tapped unpaid journey, picking the screen by the item's role.
 * Role 1 opens the passenger detail with paxJourneyGuid and -1. Role 2 starts the driver detail
 * with both guids. Any other role does nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

internal class ReceiveOrderFailItemHandler(
        private val presenter: HitchDriverOrderDetailPrePresenterImpl
) : Function1<UnpaidJourneyItem, Unit?> {
    override fun invoke(it: UnpaidJourneyItem) {
        when (it.role) {
            // passenger journey
            1 -> {
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(presenter.hostContext, it.paxJourneyGuid, -1)
            }

            // driver journey
            2 -> {
                HitchOrderDetailDriverActivity.startByPassengerGuid(presenter.hostContext, it.paxJourneyGuid, it.driverJourneyGuid)
            }
        }
    }

}
