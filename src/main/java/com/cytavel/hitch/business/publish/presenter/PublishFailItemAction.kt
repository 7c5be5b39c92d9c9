/*
 * Turns a tapped UnpaidJourneyItem into navigation, using the presenter's context to open either
 * the passenger or the driver order detail screen.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

internal class PublishFailItemAction(
    private val presenter: HitchPublishDriverPresenterImpl) : Function1<UnpaidJourneyItem, Unit> {

    override fun invoke(item: UnpaidJourneyItem) {
        // role 1 opens the passenger order detail, role 2 the driver order detail
        when (item.role) {
            1 -> {
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(presenter.context, item.paxJourneyGuid, -1)
            }
            // The driver screen needs both the passenger and the driver journey guids. A role
            // other than 1 or 2 matches no branch, so nothing opens.
            2 -> HitchOrderDetailDriverActivity.startByPassengerGuid(
                presenter.context,
                item.paxJourneyGuid,
                item.driverJourneyGuid
            )
        }
    }
}
