/*
 * Handles a tap on the apply-for-intervention control. It uses the detail's responsibilityPopups
 * value to pick which OrderDetailBlame dialog to open. It then records a click event built from
 * the shared UBT parameters.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent

internal class OrderDetailBlameApplyInterveneClick(
    private val detail: PassengerOrderDetail,
    private val orderDetailBlame : OrderDetailBlame
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Only 100, 101 and 102 open a dialog, and any other value shows nothing.
        when (detail.responsibilityPopups) {
            100 -> {
                orderDetailBlame.showApplyPlatformJoinNew()
            }

            101 -> {
                orderDetailBlame.showApplyPlatformJoinReconfirm()
            }

            102 -> {
                orderDetailBlame.showPlatformJoinContent()
            }
        }
        // Tracking runs after the when, whichever branch matched or none, and a null event from
        // putAllBusinessInfo skips it.
        val event: BaseUbtEvent? = DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_APPLY_INTERVENE
            .putAllBusinessInfo(orderDetailBlame.ubtViewModel.buildUbtParams())
        if (event != null) {
            HiUBT.getInstance().track(event)
        }
    }
}
