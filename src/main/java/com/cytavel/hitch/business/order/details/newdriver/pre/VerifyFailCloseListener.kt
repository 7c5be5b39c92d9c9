/*
 * Closes the verification-failure dialog and logs the tap with clickType 3. Unlike the finish
 * listener, it leaves the activity open.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import android.content.DialogInterface
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthFailureDialog

class VerifyFailCloseListener(
    private val dialog: OrderAuthFailureDialog
) : Function1<DialogInterface, Unit> {

    override fun invoke(it: DialogInterface) {
        // Dismisses the stored dialog, not the DialogInterface passed in.
        dialog.dismiss()
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_FAIL,
            "clickType" to "3"
        )
    }
}
