/*
 * Handles dismissal of the verification-in-review dialog. It logs the in-review click, closes the
 * stored dialog and then finishes the detail activity, so the driver leaves the page rather than
 * staying on it.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import android.content.DialogInterface
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthCheckingDialog

class VerifyCheckingDismissListener(
    private val dialog: OrderAuthCheckingDialog,
    private val activity: HitchDriverPreOrderDetailActivity
) : Function1<DialogInterface, Unit> {

    override fun invoke(it: DialogInterface) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_INREVIEW)
        // Dismissing before finish keeps the dialog from outliving the activity window.
        dialog.dismiss()
        activity.finish()
    }
}
