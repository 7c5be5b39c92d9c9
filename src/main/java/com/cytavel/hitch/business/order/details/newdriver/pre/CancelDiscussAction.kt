/*
 * Holds one bargain order number and, when invoked, asks the activity's console view model to
 * cancel that fare discussion.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction

internal class CancelDiscussAction(
    private val activity: HitchDriverPreOrderDetailActivity,
    private val bargainOrderNo: String
) : () -> Unit {
    override fun invoke() {
        // The discuss-fare dialog is read from the activity when this runs, not when the action is
        // built.
        activity.consoleVM.dispatch(
            HitchDriverPreUIAction.CancelDiscuss(
                bargainOrderNo,
                activity.discussFareDialog
            )
        )
    }
}
