/*
 * Forwards a last highway fee flag chosen in a picker callback to the activity's view model as a
 * LastHighwayFeeUpdate action.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction

internal class LastHighwayFeeSelectHandler(
    private val activity: HitchPublishPaxActivity
) : (Int) -> Unit {
    override fun invoke(lastHighwayFeeFlag: Int) {
        HitchPublishPaxActivity.getViewModelOf(activity).handleAction(HitchPublishPaxUIAction.LastHighwayFeeUpdate(lastHighwayFeeFlag))
    }
}
