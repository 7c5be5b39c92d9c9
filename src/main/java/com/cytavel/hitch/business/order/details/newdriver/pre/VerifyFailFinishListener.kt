/*
 * Logs a verification-failure tap with clickType 2, then dismisses the stored failure dialog and
 * finishes the detail activity.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import android.content.DialogInterface
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthFailureDialog

class VerifyFailFinishListener(
    private val dialog: OrderAuthFailureDialog,
    private val activity: HitchDriverPreOrderDetailActivity
) : Function1<DialogInterface, Unit> {

    override fun invoke(it: DialogInterface) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_FAIL,
            "clickType" to "2"
        )
        // The click is logged before the dialog and screen close.
        dialog.dismiss()
        activity.finish()
    }
}
