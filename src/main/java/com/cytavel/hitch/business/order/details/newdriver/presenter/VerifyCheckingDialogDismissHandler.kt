package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthCheckingDialog

internal class VerifyCheckingDialogDismissHandler(
        private val dialog: OrderAuthCheckingDialog,
        private val presenter: HitchDriverOrderDetailPrePresenterImpl

) : (DialogInterface) -> Unit {
    /**
     * The click is tracked before closing. presenter.hostContext must be an AppCompatActivity or the
     * cast throws, and the page is finished.
     */
    override fun invoke(it: DialogInterface) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_INREVIEW)
        dialog.dismiss()
        (presenter.hostContext as AppCompatActivity).finish()
    }

}
