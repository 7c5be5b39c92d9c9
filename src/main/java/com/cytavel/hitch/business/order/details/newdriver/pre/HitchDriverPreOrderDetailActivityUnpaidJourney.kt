/*
 * Asks GetUnpaidJourneyManager for an unpaid journey and opens a detail screen. Role 1 goes to the
 * passenger order detail with -1 as the third argument; role 2 goes to the driver order detail by
 * passenger and driver guids. Any other role opens nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

internal suspend fun HitchDriverPreOrderDetailActivity.loadUnpaidJourney() {
    GetUnpaidJourneyManager.getBlameBalance(this) {
        if (it.role == 1) {
            HitchOrderDetailPassengerActivityHelper.openOrderDetail(this, it.paxJourneyGuid, -1)
        } else if (it.role == 2) {
            HitchOrderDetailDriverActivity.startByPassengerGuid(this, it.paxJourneyGuid, it.driverJourneyGuid)
        }
    }
}
