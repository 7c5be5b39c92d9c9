/*
 * Handles the lifecycle events of the insert ad shown to drivers on a finished order. When the ad
 * loads, it shows the dialog and records an exposure. When the ad is tapped, it records a click,
 * and load failures are only logged.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.app.Dialog
import android.view.View

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.publicbundle.logger.Logger

class DriverInviteAdListener : AdInsertEventListener() {

    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
        Logger.e("$view  $position")
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_ORDER_DRIVER_FINISHED_INVITE)
    }

    override fun onAdSuccessToLoad(dialog: Dialog) {
        // The ad dialog appears only because it is shown here, so the exposure is recorded at the
        // moment of display.
        dialog.show()
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_ORDER_DRIVER_FINISHED_INVITE)
    }

    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        Logger.e("$errorCode  $message")
    }

    /**
     * Cancelling records and shows nothing.
     */
    override fun onCancel() {

    }
}
