/*
 * Finish handler for the authorization failure dialog. It records the approve-fail click,
 * dismisses the stored OrderAuthFailureDialog rather than the DialogInterface argument, then
 * finishes the host page.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthFailureDialog

internal class VerifyHitchFailFinishHandler(
    private val dialog: OrderAuthFailureDialog,
        private val presenter: HitchDriverOrderDetailPrePresenterImpl
) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        // The click is tracked before the dialog is dismissed and the page is finished.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_FAIL, "clickType" to "2")
        // Logged as clickType "2". The cast below throws unless presenter.hostContext is an
        // AppCompatActivity.
        dialog.dismiss()
        (presenter.hostContext as AppCompatActivity).finish()
    }

}
