/*
 * Handles the travelers picker result. It logs a click when a vicarious call phone is present,
 * stores the count in the shared seat reference, and then sends a TravelersUpdate action to the
 * view model.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import kotlin.jvm.internal.Ref

internal class TravelersSelectHandler(
    private val seatNum: Ref.ObjectRef<Int?>,
    private val activity: HitchPublishPaxActivity
) : (TravelersPeopleInfo) -> Unit {
    override fun invoke(travelersPeopleInfo: TravelersPeopleInfo) {
        // A null or empty phone skips the click log.
        if (travelersPeopleInfo.vicariousCallPhone?.isNotEmpty() == true) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_PAX_CALL_CAR_FOR_OTHER)
        }
        // The reference is written before dispatch, so the value stays available to any holder of
        // the same reference.
        seatNum.element = travelersPeopleInfo.count
        HitchPublishPaxActivity.getViewModelOf(activity).handleAction(HitchPublishPaxUIAction.TravelersUpdate(travelersPeopleInfo))
    }
}
