/*
 * Defines the two user actions the view model handles: choosing a reason by its index, and
 * confirming the complaint.
 */
package com.cytavel.hitch.business.order.complain.dialog.reason.ui.action

import com.cytavel.mvi.core.UIAction

sealed class HitchComplaintReasonUIAction : UIAction {

    class ReasonChooseAction(val index: Int) : HitchComplaintReasonUIAction()

    object ConfirmComplaintAction : HitchComplaintReasonUIAction()
}
