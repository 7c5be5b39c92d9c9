package com.cytavel.hitch.business.order.details.newdriver.vm.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchDriverCarpoolCardUIEvent : UISingleEvent {
    class Toast(val message: String?) : HitchDriverCarpoolCardUIEvent()

    /** Opens url; with needCheck only while the page is still alive. */
    class Navigate(val url: String, val needCheck: Boolean) : HitchDriverCarpoolCardUIEvent()
}
