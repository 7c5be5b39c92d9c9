/*
 * Accept handler for the recommend dialog. It logs the approve-recommend click with clickType "1",
 * dismisses the dialog, then starts fuse registration in the presenter's coroutine scope.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.DialogInterface
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthDialog
import kotlinx.coroutines.launch

internal class VerifyHitchApproveRecommendHandler(
        private val dialog: OrderAuthDialog,
        private val presenter: HitchDriverOrderDetailPrePresenterImpl
) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_RECOMMEND, "clickType" to "1")
        dialog.dismiss()
        // The registration is a suspend call, so it runs in a launched coroutine and invoke
        // returns before it finishes.
        presenter.coroutine.launch {
            VerifyHitchFuseRegisterAction(presenter).run()
        }
    }

}
