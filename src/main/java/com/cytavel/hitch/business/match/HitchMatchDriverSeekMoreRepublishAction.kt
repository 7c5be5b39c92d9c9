/*
 * Republishes the journey through the presenter, then logs a republish click tagged with the
 * presenter's journeyId.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

/**
 * 重新发布
 */
internal class HitchMatchDriverSeekMoreRepublishAction(
    private val activity: HitchMatchDriverActivity
) : () -> Unit {
    override fun invoke() {
        activity.presenter.reCreateOrder()
        // journeyId is read after reCreateOrder returns, so the log carries whatever value that
        // call left.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_MORE_REPUBLISH,
            "driv_journey_guid" to activity.presenter.journeyId
        )
    }
}
