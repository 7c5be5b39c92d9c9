/*
 * A stateless singleton that logs a verification-failure tap with clickType 3. It dismisses
 * whichever dialog invoked it, so one instance can serve any dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import android.content.DialogInterface
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

object VerifyFailDismissListener : Function1<DialogInterface, Unit> {

    override fun invoke(it: DialogInterface) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_FAIL,
            "clickType" to "3"
        )
        it.dismiss()
    }
}
