/*
 * Reject handler for the recommend dialog. It dismisses the stored dialog and logs the
 * approve-recommend click as clickType "2"; the accept handler sends "1".
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.DialogInterface
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthDialog

internal class VerifyHitchRecommendRejectHandler(private val dialog: OrderAuthDialog) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        dialog.dismiss()
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_RECOMMEND, "clickType" to "2")
    }
}
