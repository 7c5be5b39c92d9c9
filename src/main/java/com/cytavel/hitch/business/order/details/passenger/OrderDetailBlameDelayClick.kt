/*
 * Handles a tap on the blame delay control. blameDelayStatus 0 opens the apply-for-intervention
 * flow and 1 shows the platform join content, and a click event is recorded in every case.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent

internal class OrderDetailBlameDelayClick(
    private val detail: PassengerOrderDetail,
    private val orderDetailBlame : OrderDetailBlame
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Any other status shows nothing but still reaches the tracking below.
        if (detail.blameDelayStatus == 0) {
            orderDetailBlame.showApplyPlatformJoin()
        } else if (detail.blameDelayStatus == 1) {
            orderDetailBlame.showPlatformJoinContent()
        }
        // This records the same apply-intervene event as OrderDetailBlameApplyInterveneClick, and
        // a null event skips tracking.
        val event: BaseUbtEvent? = DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_APPLY_INTERVENE
            .putAllBusinessInfo(orderDetailBlame.ubtViewModel.buildUbtParams())
        if (event != null) {
            HiUBT.getInstance().track(event)
        }
    }
}
