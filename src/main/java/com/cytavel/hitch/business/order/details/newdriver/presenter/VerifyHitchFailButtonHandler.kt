/*
 * Handles a tap on one of the failure dialog's list buttons. It logs the approve-fail click, then
 * either opens the button's URL through the presenter or finishes the host activity.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.DialogInterface
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData

internal class VerifyHitchFailButtonHandler(
        private val presenter: HitchDriverOrderDetailPrePresenterImpl)
    : (DialogInterface, Int, ButtonListData?) -> Unit {
    override fun invoke(dialog: DialogInterface, index: Int, data: ButtonListData?) {
        // clickType is the one-based button position, so index 0 logs "1".
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_FAIL, "clickType" to (index + 1).toString())
        // If data is null or its url is null or empty, the page is finished instead of navigating.
        if (null == data || TextUtils.isEmpty(data.url)) {
            (presenter.hostContext as AppCompatActivity).finish()
        } else {
            data.url?.let {
                presenter.jumpUrl(it)
            }
        }
    }
}
