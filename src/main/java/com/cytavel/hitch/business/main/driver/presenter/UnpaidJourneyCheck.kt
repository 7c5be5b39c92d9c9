/*
 * Asks GetUnpaidJourneyManager for an unpaid journey and opens its order detail page. Role 1 opens
 * the passenger page, and role 2 opens the driver page using both journey guids. Any other role
 * opens nothing.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

/**
 * 检查是否存在未支付的行程
 *
 * @param context 上下文
 */
internal suspend fun HitchDriverSuccessPresenterImplV1.checkUnpaidJourneys(context: Context) {
    GetUnpaidJourneyManager.getUnpaidJourney(context) {
        when (it.role) { //角色:1-乘客;2-车主
            1 -> HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                context,
                it.paxJourneyGuid,
                -1
            )
            2 -> HitchOrderDetailDriverActivity.startByPassengerGuid(
                context,
                it.paxJourneyGuid,
                it.driverJourneyGuid
            )
        }
    }
}
