/*
 * Opens the order detail screen for an unpaid journey item according to its role. Role 1 opens the
 * passenger order detail with -1 as the last argument. Role 2 opens the driver detail by passenger
 * and driver journey guids. Any other role does nothing.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

internal class PublishFailRoleAction(val ctx: Context) : ((UnpaidJourneyItem) -> Unit) {
    override fun invoke(it: UnpaidJourneyItem) {
        when (it.role) {
            1 -> HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                ctx,
                it.paxJourneyGuid,
                -1
            )
            2 -> HitchOrderDetailDriverActivity.startByPassengerGuid(
                ctx,
                it.paxJourneyGuid,
                it.driverJourneyGuid
            )
        }
    }
}
