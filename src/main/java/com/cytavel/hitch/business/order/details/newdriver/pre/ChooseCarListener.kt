/*
 * Reacts to a car chosen in the choose-car dialog. It records the plate number in both the view
 * model and the activity's pre job, closes the dialog, and then asks the view model to receive the
 * order.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverChooseCarDialog
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction

internal class ChooseCarListener(
    private val activity: HitchDriverPreOrderDetailActivity,
    private val dialog: HitchDriverChooseCarDialog
) : HitchDriverChooseCarDialog.OnChooseListener {
    override fun onCarSelected(plateNum: String) {
        activity.consoleVM.dispatch(
            HitchDriverPreUIAction.SetVehiclePlateNum(
                plateNum
            )
        )
        activity.preJob.setVehiclePlateNum(plateNum)
        dialog.dismissAllowingStateLoss()
        // Receiving is dispatched last, so the plate has already been dispatched and stored by the
        // time the receive action is sent.
        activity.consoleVM.dispatch(HitchDriverPreUIAction.ReceiveOrder)
    }
}
