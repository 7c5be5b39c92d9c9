/*
 * Click handler that logs the "not to go" click event with the tracking parameters given at
 * construction.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import java.util.HashMap

internal class TrackNotToGoAction(
    private val ubtParam: HashMap<String, String>
) : () -> Unit {
    override fun invoke() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_NOT_TO_GO, ubtParam)
    }
}
