package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

/**
 * Holds the caller's map itself, so entries added before the click are included.
 */
class WaitDriverArrivedStartPlaceClick(private val ubtParam: HashMap<String, String>) : () -> Unit {
    override fun invoke() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_PASSENGER_I_GET_IT,
            ubtParam,
        )
    }
}
