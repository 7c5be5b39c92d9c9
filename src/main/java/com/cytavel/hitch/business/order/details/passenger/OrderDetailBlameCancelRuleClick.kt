/*
 * Handles a tap on the cancellation rule link. It opens the passenger cancel rule page with
 * HitchWebStarter from the OrderDetailBlame activity, and then records a click event.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent

internal class OrderDetailBlameCancelRuleClick(
    private val orderDetailBlame : OrderDetailBlame
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The URL is resolved by HitchH5Helper with the same activity that launches the page.
        HitchWebStarter.startUrl(
            orderDetailBlame.activity, HitchH5Helper.getPaxCancelRuleUrl(orderDetailBlame.activity)
        )
        // Tracking runs after the page is started, and a null event from putAllBusinessInfo is not
        // tracked.
        val event: BaseUbtEvent? = DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_CANCEL_RULE
            .putAllBusinessInfo(orderDetailBlame.ubtViewModel.buildUbtParams())
        if (event != null) {
            HiUBT.getInstance().track(event)
        }
    }
}
