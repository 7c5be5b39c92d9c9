/*
 * Closed set of one-off events for the passenger common-route edit screen; each subclass carries
 * only the data its handler needs.
 */
package com.cytavel.hitch.business.route.passenger.edit.ui.event

import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxCountModel
import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxStartTimeModel
import com.cytavel.mvi.core.UISingleEvent

/**
 * Sealed, so a when over these events can be exhaustive without an else branch.
 */
sealed class HitchPaxEditCommonRouteUISingleEvent : UISingleEvent {
    data class ToastEvent(val msg: String) : HitchPaxEditCommonRouteUISingleEvent()
    data class PaxCRShowPaxCountDialogEvent(val model: HitchCRPaxCountModel) : HitchPaxEditCommonRouteUISingleEvent()
    data class PaxCRShowPaxStartTimeDialogEvent(val model: HitchCRPaxStartTimeModel) :
        HitchPaxEditCommonRouteUISingleEvent()

    /**
     * Page-exit event; all five values are required, none defaulted.
     */
    data class PaxCRPopPageEvent(
        val refresh: Boolean,
        val showWXAlert: Boolean,
        val redirectMiniProgramPath: String,
        val miniProgramId: String,
        val redirectBindH5Url: String
    ) : HitchPaxEditCommonRouteUISingleEvent()

}
