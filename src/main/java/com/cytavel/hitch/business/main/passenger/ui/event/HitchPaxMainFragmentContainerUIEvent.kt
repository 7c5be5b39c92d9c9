/*
 * Declares the one event the passenger home container emits, which carries the loaded passenger
 * page info to the view.
 */
package com.cytavel.hitch.business.main.passenger.ui.event

import com.cytavel.hitch.business.model.passenger.entity.HitchPassengerPageInfo
import com.cytavel.mvi.core.UISingleEvent

sealed class HitchPaxMainFragmentContainerUIEvent : UISingleEvent {
    data class SetUserInfo(val passengerPageInfo: HitchPassengerPageInfo) : HitchPaxMainFragmentContainerUIEvent()
}
