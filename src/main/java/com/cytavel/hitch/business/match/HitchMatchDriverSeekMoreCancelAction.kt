package com.cytavel.hitch.business.match

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

/**
 * 取消行程
 */
internal class HitchMatchDriverSeekMoreCancelAction(
    private val activity: HitchMatchDriverActivity
) : () -> Unit {
    override fun invoke() {
        activity.presenter.cancelOrder()
        // The click is logged after cancelOrder, so journeyId is read after that call.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_MORE_CANCEL,
            "driv_journey_guid" to activity.presenter.journeyId
        )
    }
}
