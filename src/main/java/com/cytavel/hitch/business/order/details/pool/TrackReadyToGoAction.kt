/*
 * Click handler for the prompt to set off from the start point.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import java.util.HashMap

/**
 * 提示起点出发 — 去出发
 */
internal class TrackReadyToGoAction(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val pax: DriverPaxJourney,
    private val successCallback: (Boolean) -> Unit,
    private val ubtParam: HashMap<String, String>
) : () -> Unit {
    override fun invoke() {
        // The driver is routed to the start point with the flag set to true, and the result
        // callback is passed through; the click is logged only after this call returns.
        fragment.goStartPlace(pax, true, successCallback)
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_READY_TO_GO, ubtParam)
    }
}
