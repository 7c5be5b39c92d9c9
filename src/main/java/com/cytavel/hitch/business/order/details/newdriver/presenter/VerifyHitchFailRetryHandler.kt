/*
 * Retry handler for the authorization failure dialog. It dismisses the stored dialog, then logs
 * the approve-fail click as clickType "3", the same value VerifyHitchFailCloseHandler sends.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.DialogInterface
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthFailureDialog

internal class VerifyHitchFailRetryHandler(
        private val dialog: OrderAuthFailureDialog
) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        dialog.dismiss()
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_FAIL, "clickType" to "3")
    }

}
