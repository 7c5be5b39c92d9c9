package com.cytavel.hitch.business.main.passenger.timedialog.ui.action

import com.cytavel.hitch.business.im.chat.model.api.VehicleImModifyItineraryTimeEntity
import com.cytavel.hitch.business.main.passenger.timedialog.model.HitchCommonDateTimeModel
import com.cytavel.mvi.core.UIAction

sealed class HitchCommonDateTimeChooseUIAction : UIAction {
    /** Open the time dialog for a journey change; the card and journey it comes from ride along. */
    class ShowDateTimeDialog(
        val model: HitchCommonDateTimeModel,
        val dialogOption: VehicleImModifyItineraryTimeEntity? = null,
        val modifySource: String = "",
        val cardId: String = "",
        val paxJourneyId: String? = null
    ) : HitchCommonDateTimeChooseUIAction()
}
