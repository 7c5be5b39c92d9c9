/*
 * Collect-button action for the highway-fee reminder: it starts the fragment's fee collection and
 * logs the click with buttonType 2.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

// 高速费提醒弹窗-去收款
internal class HighFeeNotifyCollectAction(private val fragment: HitchDriverOrderDetailAfterFragment) : () -> Unit {

    override fun invoke() {
        // 去收款
        fragment.handleHighwayFeeCollect()
        // If there is no journey, the guid is logged as an empty string.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_HIGHWAY_COLLECT_CLICK,
            "pax_journey_guid" to (fragment.currentPaxJourney()?.passengerJourneyGuid ?: ""),
            "buttonType" to "2"
        )
    }

}
