/*
 * Suspends while it opens the break-promise rules dialog for the activity, passing the product
 * code and service amount from the event. The event must be a ShowBreakPromiseRulesDialog, or the
 * cast throws.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.utils.HitchBreakPromiseDialogUtils

internal suspend fun showBreakPromiseRules(
    activity: FragmentActivity,
    event: HitchPublishPaxUISingleEvent
) {
    HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(
        activity,
        1,
        (event as HitchPublishPaxUISingleEvent.ShowBreakPromiseRulesDialog).productCode,
        event.breakPromiseServiceAmount,
        checkSource = "1"
    )
}
