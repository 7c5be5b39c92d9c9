package com.cytavel.hitch.business.route.passenger.dialog.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchCommonRoutePaxStartTimeUISingleEvent : UISingleEvent {
    /**
     * Renaming startTIme breaks callers that pass it by name or through copy().
     */
    data class SureToResultEvent(val startTIme: String,
                                 val waitTime: Int) : HitchCommonRoutePaxStartTimeUISingleEvent()
}
