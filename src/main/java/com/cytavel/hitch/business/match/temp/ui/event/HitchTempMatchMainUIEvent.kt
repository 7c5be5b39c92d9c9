/*
 * Declares a sealed set of UI events, three carrying values and one with none, so a when over them
 * needs no else branch.
 */
package com.cytavel.hitch.business.match.temp.ui.event

import com.cytavel.hitch.business.model.match.model.entity.HitchCautionSafetyDTO
import com.cytavel.mvi.core.UISingleEvent

sealed class HitchTempMatchMainUIEvent : UISingleEvent {
    data class DispatchDataEvent(val journeyId: String, val publishFlag: Boolean,val pageFrom : String): HitchTempMatchMainUIEvent()

    /**
     * data may be null, so any handler must cope with a missing DTO.
     */
    data class ShowCautionSafetyDialogEvent(val data: HitchCautionSafetyDTO?) : HitchTempMatchMainUIEvent()

    data class BackDriverHomePageEvent(val pageSource: String) : HitchTempMatchMainUIEvent()

    object ShowNoticeDialogEvent : HitchTempMatchMainUIEvent()
}
