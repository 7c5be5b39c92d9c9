/*
 * Handles the phone button: the call goes through callBack only when the order's call switch is
 * on, otherwise a toast is shown, and the click is logged either way.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.ubt.Click
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hiubt.HiUBT
import com.cytavel.ui.widget.HMUIToast

internal class PrePhoneCallAction(private val view: ExpressDriverOrderPreView) :
    () -> Unit {
    override fun invoke() {
        // The == true check treats a null matchInfo, matchOrder or switch as off, so those cases
        // show the toast.
        if (view.matchInfo?.matchOrder?.preJourneyPhoneCallSwitch == true) {
            view.callBack?.callPrePhone()
        } else {
            HMUIToast.toast(view.context, view.getStringRes(R.string.hitch_diver_border_call))
        }
        Click.phone.putBusinessInfo("status", 10)?.apply { HiUBT.getInstance().track(this) }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_SENDER_DETAIL_ORDER_PHONE)
    }
}
