/*
 * Starts navigation through callBack with true, then logs the click tagged with the sender journey
 * id.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class PreNavigationAction(private val view: ExpressDriverOrderPreView) : () -> Unit {
    override fun invoke() {
        view.callBack?.clickNavigation(true)
        // A null senderJourneyId is logged as an empty string.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_SENDER_DETAIL_PRE_NAVI,
            "sender_journey_guid" to (view.senderJourneyId ?: "")
        )
    }
}
