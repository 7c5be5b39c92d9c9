/*
 * Handles the remind-passenger choice in the fee reason dialog: it closes the dialog, asks the
 * fragment to remind the passenger, then records a click event.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFeeReasonDialog
import com.cytavel.hitch.business.order.details.newdriver.ubt.DetailDriverUbt
import com.cytavel.hiubt.HiUBT

class DriverFeeTipsRemindAction(private val dialog:  HitchDriverFeeReasonDialog, private val fragment:  HitchDriverOrderDetailAfterFragment):()->Unit{
    override fun invoke()
    {
        dialog.dismiss()
        // The push message type can be null when there is no passenger journey, and the no-op
        // action is passed as the follow-up.
        fragment.clickRemindPassenger(fragment.getPaxJourney()
            ?.needPushMsgType,EmptyFeeTipsAction)
        // A missing journey status is recorded as -1, and the event is tracked only when the built
        // event is non-null.
        DetailDriverUbt.Click.FEE_DIALOG_REMIND_PASSENGER
            .putBusinessInfo("driv_journey_guid", fragment.presenter.driverOrderDetail?.driverJourneyGuid)
            .putBusinessInfo("pass_journey_guid", fragment.getPaxJourney()?.passengerJourneyGuid)
            .putBusinessInfo("pass_journey_status",  fragment.getPaxJourney()?.orderStatus ?: -1)?.let {
                HiUBT.getInstance().track(it)
            }
    }
}
