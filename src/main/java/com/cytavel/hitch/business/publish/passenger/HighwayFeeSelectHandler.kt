/*
 * Forwards a highway fee flag chosen in a picker callback to the activity's view model as a
 * HighwayFeeUpdate action.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction

internal class HighwayFeeSelectHandler(
    private val activity: HitchPublishPaxActivity
) : (Int) -> Unit {
    override fun invoke(highwayFeeFlag: Int) {
        HitchPublishPaxActivity.getViewModelOf(activity).handleAction(HitchPublishPaxUIAction.HighwayFeeUpdate(highwayFeeFlag))
    }
}
