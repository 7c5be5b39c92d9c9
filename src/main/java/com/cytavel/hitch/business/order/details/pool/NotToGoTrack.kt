/*
 * Sends the not-to-go map click event to click tracking, passing the caller's parameter map as is.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

import java.util.HashMap

private fun ubtNotToGoClick(ubtParam: HashMap<String, String>) {
    HitchUbt.trackClickHash(
        HitchClickUbtLogValues.CLICK_HITCH_MAP_NOT_TO_GO,
        ubtParam
    )
}
