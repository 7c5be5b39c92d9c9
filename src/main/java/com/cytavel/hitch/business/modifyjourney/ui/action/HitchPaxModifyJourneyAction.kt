package com.cytavel.hitch.business.modifyjourney.ui.action

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.modifyjourney.ui.state.ActionInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import com.cytavel.mvi.core.UIAction

sealed class HitchPaxModifyJourneyAction : UIAction {
    /** Open the page for the journey paxJourneyGuid (from the order page, or a chat card: cardId). */
    class Init(
        val paxJourneyGuid: String,
        val modifyWorkOrderNo: String,
        val paxJourneyStatus: Int,
        val source: Int,
        val cardId: String
    ) : HitchPaxModifyJourneyAction()

    object PaxModifyPageUbtOut : HitchPaxModifyJourneyAction()
    object PaxConfirmModifyJourney : HitchPaxModifyJourneyAction()
    object PaxSecondConfirmModifyJourney : HitchPaxModifyJourneyAction()

    /** A part of a module was tapped. */
    class PaxCRItemInfo(val actionInfo: ActionInfo) : HitchPaxModifyJourneyAction()

    /** The new start time, in ms. */
    class PaxModifyValuatePriceWithTime(val time: Long) : HitchPaxModifyJourneyAction()

    /** The new seat type: its code and description. */
    class PaxModifyValuatePriceWithSku(val sku: Pair<String, String>) : HitchPaxModifyJourneyAction()

    class PaxModifyValuatePriceWithPeople(val people: TravelersPeopleInfo) : HitchPaxModifyJourneyAction()

    /** fromMapSelect: the start picked on the map (true), or the end picked from the search list (false); null: nothing picked. */
    class PaxModifyValuatePriceWithAddress(val address: HitchRouteAddress?, val fromMapSelect: Boolean) : HitchPaxModifyJourneyAction()
}
