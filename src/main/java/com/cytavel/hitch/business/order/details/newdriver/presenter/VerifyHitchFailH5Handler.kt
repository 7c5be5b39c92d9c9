/*
 * Logs the approve-fail click as clickType "1" and opens the H5 verification page through the
 * presenter; it does not dismiss the dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.DialogInterface
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class VerifyHitchFailH5Handler(private val presenter: HitchDriverOrderDetailPrePresenterImpl) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_FAIL, "clickType" to "1")
        presenter.gotoH5VerifyPage()
    }
}
