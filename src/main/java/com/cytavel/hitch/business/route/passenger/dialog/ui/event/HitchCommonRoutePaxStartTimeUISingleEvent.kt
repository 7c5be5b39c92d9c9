/*
 * One-shot event that returns the chosen start time as a string, together with an integer wait
 * time.
 */
package com.cytavel.hitch.business.route.passenger.dialog.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchCommonRoutePaxStartTimeUISingleEvent : UISingleEvent {
    data class SureToResultEvent(val startTime: String,
                                 val waitTime: Int) : HitchCommonRoutePaxStartTimeUISingleEvent()
}
