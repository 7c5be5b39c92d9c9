/*
 * Fetches the unpaid journey and opens the passenger or driver detail page, based on the journey's
 * role.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

internal suspend fun HitchOrderDetailPassengerPreActivity.showUnpaidJourneys() {
    GetUnpaidJourneyManager.getUnpaidJourney(this@showUnpaidJourneys) {
        // 1: 乘客行程, 2: 车主行程
        when (it.role) {
            // Role 1 opens passenger detail with only the passenger journey guid and -1.
            1 -> {
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(this@showUnpaidJourneys, it.paxJourneyGuid, -1)
            }
            // Role 2 opens driver detail with both journey guids; any other role does nothing.
            2 -> {
                HitchOrderDetailDriverActivity.startByPassengerGuid(
                    this@showUnpaidJourneys,
                    it.paxJourneyGuid,
                    it.driverJourneyGuid
                )
            }
        }
    }
}
