/*
 * Callback that logs the CLICK_HITCH_I_GET_IT click with the parameter map given at construction.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class EducationDialogCallback(
    private val ubtParam: HashMap<String, String>
) : (() -> Unit) {
    override fun invoke() {
        // The stored map reference is sent, so entries its owner adds before this runs are
        // included.
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_I_GET_IT,
            ubtParam
        )
    }
}
