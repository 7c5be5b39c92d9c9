/*
 * Declines the verification recommendation dialog. It dismisses the stored dialog and logs the tap
 * with clickType 2, leaving the activity open.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import android.content.DialogInterface
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthDialog

class VerifyHitchCancelListener(
    private val dialog: OrderAuthDialog
) : Function1<DialogInterface, Unit> {

    override fun invoke(it: DialogInterface) {
        // Here dismissal comes before logging, the reverse of the order in the confirm listener.
        dialog.dismiss()
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_RECOMMEND,
            "clickType" to "2"
        )
    }
}
