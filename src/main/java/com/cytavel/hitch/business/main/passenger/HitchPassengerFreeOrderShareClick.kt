/*
 * A function object that logs the free-fee share click event with the UBT parameters given at
 * construction.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class HitchPassengerFreeOrderShareClick(private val ubtParams: HashMap<String, String>) : () -> Unit {
    override fun invoke() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_HOMEPAGE_NEW_HITCH_FREEFEE_NOTIFY_SHARE, ubtParams)
    }
}
