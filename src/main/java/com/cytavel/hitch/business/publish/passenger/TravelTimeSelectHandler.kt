/*
 * Receives the time picker's result and passes all five values to the view model as a
 * TravelTimeUpdate action. Afterwards, if the ShowTimeDialog event that opened the picker has
 * isAutoPeopleDialog set, it also asks the view model to check whether to show the people dialog.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent

internal class TravelTimeSelectHandler(
    private val activity: HitchPublishPaxActivity,
    private val event: HitchPublishPaxUISingleEvent
) : (Long, Long, Int, String, Boolean) -> Unit {
    override fun invoke(
        locMapTime: Long,
        comTime: Long,
        utcTime: Int,
        travelTimeText: String,
        checkPeople: Boolean
    ) {
        HitchPublishPaxActivity.getViewModelOf(activity).handleAction(
            HitchPublishPaxUIAction.TravelTimeUpdate(locMapTime, comTime, utcTime, travelTimeText, checkPeople)
        )
        // This is dispatched after the time update, and an event that is not a ShowTimeDialog
        // makes the cast throw here.
        if ((event as HitchPublishPaxUISingleEvent.ShowTimeDialog).isAutoPeopleDialog) {
            HitchPublishPaxActivity.getViewModelOf(activity).handleAction(HitchPublishPaxUIAction.CheckShowPeopleDialog)
        }
    }
}
