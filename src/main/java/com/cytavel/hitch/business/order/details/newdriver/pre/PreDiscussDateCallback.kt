/*
 * Callback for the start-time picker that dispatches a pre-discuss action with the picked date and
 * with the price, reason and route address passed in by the discuss-fare callback.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.blankj.utilcode.util.TimeUtils
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import java.util.Date

internal class PreDiscussDateCallback(
    private val activity: HitchDriverPreOrderDetailActivity,
    private val discussPrice: Int,
    private val reason: String,
    private val addr: HitchRouteAddr
) : (String, String, String, Date) -> Unit {
    override fun invoke(dayStr: String, minStr: String, secStr: String, date: Date) {
        // Only the Date is used, converted to epoch milliseconds as a string; the day, minute and
        // second strings are ignored.
        activity.consoleVM.dispatch(
            HitchDriverPreUIAction.PreDiscuss(
                TimeUtils.date2Millis(date).toString(), discussPrice, reason, addr, activity.discussFareDialog
            )
        )
    }
}
