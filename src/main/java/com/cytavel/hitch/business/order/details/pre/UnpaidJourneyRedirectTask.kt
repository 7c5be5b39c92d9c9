/*
 * Asks GetUnpaidJourneyManager for an unpaid journey and redirects based on the role in the
 * result. Role 1 opens the passenger order detail for paxJourneyGuid with status -1. Role 2 opens
 * the driver order detail with both the passenger and driver journey guids. Any other role does
 * nothing.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

/**
 *
 * @description 检查是否存在未支付订单
 */
internal class UnpaidJourneyRedirectTask(private val activity: HitchOrderDetailPassengerPreActivity) {
    suspend fun run() {
        GetUnpaidJourneyManager.getBlameBalance(activity) {
            when (it.role) {
                1 -> HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                    activity,
                    it.paxJourneyGuid,
                    -1
                )
                2 -> {
                    HitchOrderDetailDriverActivity.startByPassengerGuid(
                        activity,
                        it.paxJourneyGuid, it.driverJourneyGuid
                    )
                }
            }
        }
    }
}
