/*
 * Close handler that logs the approve-fail click as clickType "3" and dismisses whichever
 * DialogInterface invoked it.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.DialogInterface
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal object VerifyHitchFailCloseHandler : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_FAIL, "clickType" to "3")
        it.dismiss()
    }
}
