/*
 * Opens the detail page for an unpaid journey item, choosing the passenger or driver screen by the
 * item's role.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

/**
 * 未支付行程详情跳转处理：依据角色区分乘客/车主详情页
 *
 */
internal class PassengerPreUnpaidItemHandler(
    private val activity: HitchOrderDetailPassengerPreActivity
) : Function1<UnpaidJourneyItem, Unit> {
    override fun invoke(it: UnpaidJourneyItem) {
        // Role 1 opens the passenger detail and role 2 the driver detail; any other role matches
        // no branch, so nothing opens.
        when (it.role) {
            // 乘客行程
            1 -> {
                val hitchPaxGuid = it.paxJourneyGuid
                // Only the passenger journey guid is passed, with -1 as the third argument.
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                    activity,
                    hitchPaxGuid,
                    -1
                )
            }

            // 车主行程
            2 -> {
                // The driver screen takes both the passenger and driver journey guids from the
                // item.
                HitchOrderDetailDriverActivity.startByGuids(
                    activity,
                    it.paxJourneyGuid,
                    it.driverJourneyGuid
                )
            }
        }
    }
}
