/*
 * Click action for the call-driver dialog that hands the stored journey and order detail, either
 * possibly null, to the presenter's confirmCall.
 */
package com.cytavel.hitch.business.im.chat

import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

internal class HitchChatActivityImErrorCallDriverConfirm(
    private val activity: HitchChatActivity,
    private val driverPaxJourney: DriverPaxJourney?,
    private val passengerOrderDetail: PassengerOrderDetail?
) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.presenter.confirmCall(driverPaxJourney, passengerOrderDetail)
    }

}
