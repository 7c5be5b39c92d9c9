/*
 * Builds a passenger take-order request from the activity's matched driver journey and this order,
 * submits it through HitchPassengerRepo, and on success calls the passenger detail helper and
 * closes the activity.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.hitch.business.model.details.model.api.PassengerTakeOrderRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import org.joda.time.MutableDateTime

internal suspend fun takeOrderAndFinish(activity: HitchOrderDetailPassengerPreActivity, time: MutableDateTime){
    val request = PassengerTakeOrderRequest()
    request.driverJourneyGuid = activity.matchOrderInfo?.driverGuid
    request.paxJourneyGuid = activity.orderDetail?.orderGuid
    request.journeyLineId = activity.matchOrderInfo?.journeyLineId
    // A null hitchPercent counts as 0.0, so the field is sent only when the value is positive.
    if((activity.matchOrderInfo?.hitchPercent?:0.0) > 0){
        request.hitchPercent = (activity.matchOrderInfo?.hitchPercent).toString()
    }
    request.planArriveTime = time?.toString("yyyy-MM-dd HH:mm:ss")
    request.sourceType = 17

    val response = HitchPassengerRepo.takeOrder(request)
    // On failure the response message is shown and the activity stays open, so nothing below runs.
    if (!response.isSuccess) {
        activity.showMessage(response.msg)
        return
    }
    HitchOrderDetailPassengerActivityHelper.requestBeforeStart(activity, activity.orderDetail?.orderGuid?:"",0)
    activity.finish()
}
