/*
 * Logs a verification-failure tap with clickType 1 and hands the retry to the activity's
 * onVerifyFailRetry.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import android.content.DialogInterface
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class VerifyFailRetryListener(
    private val activity: HitchDriverPreOrderDetailActivity
) : Function1<DialogInterface, Unit> {

    override fun invoke(it: DialogInterface) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_FAIL,
            "clickType" to "1"
        )
        // This listener does not dismiss the dialog itself.
        activity.onVerifyFailRetry()
    }
}
