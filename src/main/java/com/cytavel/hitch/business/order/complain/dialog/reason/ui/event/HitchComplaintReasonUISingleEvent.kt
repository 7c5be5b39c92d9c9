/*
 * Defines the one-shot events the view model emits around a submission: showing and hiding
 * loading, a text message, and a dismissal that carries whether submission succeeded.
 */
package com.cytavel.hitch.business.order.complain.dialog.reason.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchComplaintReasonUISingleEvent : UISingleEvent {

    object ShowLoading : HitchComplaintReasonUISingleEvent()

    object DismissLoading : HitchComplaintReasonUISingleEvent()

    data class ShowMessage(val message: String) : HitchComplaintReasonUISingleEvent()

    data class Dismiss(val isComplaint: Boolean) : HitchComplaintReasonUISingleEvent()
}
