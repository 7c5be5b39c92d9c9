/*
 * A callback that runs the fragment's timeout handling for every passenger journey in the list,
 * then logs a single help-to-remind click with the given tracking parameters.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class RemindPaxAllCallback(
    private val paxList: List<DriverPaxJourney>,
    private val ubtParam: HashMap<String, String>,
    private val fragment: HitchDriverPoolAfterOrderDetailFragment
) : () -> Unit {
    override fun invoke() {
        for (paxJourney in paxList) {
            fragment.handleOrderOutTime(paxJourney)
        }
        // This is logged once after the loop, even when paxList is empty.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_HELP_TO_REMIND, ubtParam)
    }
}
