/*
 * Handles a button tap in the verification-failure dialog. The tap is logged with a one-based
 * clickType. The button's URL is then opened as a web page if it has one; otherwise the activity
 * is finished.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import android.content.DialogInterface
import android.text.TextUtils
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData

class VerifyFailButtonListener(
    private val activity: HitchDriverPreOrderDetailActivity
) : Function3<DialogInterface, Int, ButtonListData?, Unit> {

    override fun invoke(dialog: DialogInterface, index: Int, data: ButtonListData?) {
        // index is zero-based, so the first button logs clickType 1 and the second logs 2.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_FAIL,
            "clickType" to "${index + 1}"
        )
        // A null data and a null or empty url both fall through to finish.
        if (data != null && !TextUtils.isEmpty(data.url)) {
            data.url?.let { activity.openWebPage(it) }
        } else {
            activity.finish()
        }
    }
}
