package com.cytavel.hitch.business.order.details.newdriver.vm.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchDriverFatigueDrivingUIEvent : UISingleEvent {
    /** Takes the alert named alert (its fatigueStatusKey) off the page. */
    class HideFatigueDrivingAlert(val alert: String?) : HitchDriverFatigueDrivingUIEvent()
}
