/*
 * Contact-button action for the highway-fee reminder: it opens the driver IM chat and logs the
 * same click event with buttonType 1, while the collect action uses 2.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

// 高速费提醒弹窗-去联系
internal class HighFeeNotifyDriverImAction(private val fragment: HitchDriverOrderDetailAfterFragment) : () -> Unit {

    override fun invoke() {
        // 打开 IM
        fragment.driverIM()
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_HIGHWAY_COLLECT_CLICK,
            "pax_journey_guid" to (fragment.getPaxJourney()?.passengerJourneyGuid ?: ""),
            "buttonType" to "1"
        )
    }

}
