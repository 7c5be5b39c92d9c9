/*
 * Handles a button click on the order-invalid alert by marking the activity's order as invalid and
 * logging a tracking click. The button index and button data are ignored, so every button behaves
 * the same.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import android.content.DialogInterface
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData

class ConsoleOrderInvalidAlertClick internal constructor(private val activity: HitchDriverPreOrderDetailActivity,
                                                                                  private val event: HitchDriverPreUIEvent) : Function3<DialogInterface, Int, ButtonListData?, Unit> {
    override fun invoke(dialog: DialogInterface, which: Int, buttonData: ButtonListData?) {
        activity.setOrderInvalid(true)
        // The constructor takes any HitchDriverPreUIEvent, but this cast requires it to be
        // ShowHitchCommonAlterDialog.
        val e = event as HitchDriverPreUIEvent.ShowHitchCommonAlterDialog
        // Both journey guids and the error code, converted to a string, come from the alert event.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_ORDER_INVLID_NOTI,
                "pax_journey_guid" to e.paxJourneyGuid,
                "error_code" to e.errorCode.toString(),
                "driv_journey_guid" to e.driverJourneyGuid,
                "package_id" to "")
    }
}
