/*
 * Declares three one-off UI events with no payload, as a sealed class so a when can match every
 * case without an else branch.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchDriverInfoUISingleEvent : UISingleEvent {

    object ShowLoading : HitchDriverInfoUISingleEvent()

    object DismissLoading : HitchDriverInfoUISingleEvent()

    object Dismiss : HitchDriverInfoUISingleEvent()
}
