package com.cytavel.hitch.business.main.passenger.timedialog.ui.event

import com.cytavel.hitch.business.im.chat.model.api.VehicleImModifyItineraryTimeEntity
import com.cytavel.hitch.business.main.passenger.timedialog.model.HitchCommonDateTimeModel
import com.cytavel.mvi.core.UISingleEvent

sealed class HitchCommonDateTimeChooseUISingleEvent : UISingleEvent {
    class ShowDateTimeChooseDialog(
        val config: HitchCommonDateTimeModel,
        val modifySourceType: String,
        val dialogOption: VehicleImModifyItineraryTimeEntity?,
        val cardId: String,
        val paxJourneyId: String?
    ) : HitchCommonDateTimeChooseUISingleEvent()
}
