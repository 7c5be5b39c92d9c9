/*
 * One-shot events the count dialog emits: a toast message to show, or the confirmed result.
 */
package com.cytavel.hitch.business.route.passenger.dialog.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchCommonRoutePaxCountUISingleEvent : UISingleEvent {
    data class ToastEvent(val msg: String) : HitchCommonRoutePaxCountUISingleEvent()
    /**
     * Returns the three counts as separate fields, one per group.
     */
    data class SureToResultEvent(val adult: Int,
                                 val children: Int,
                                 val youngChildren: Int) : HitchCommonRoutePaxCountUISingleEvent()
}
