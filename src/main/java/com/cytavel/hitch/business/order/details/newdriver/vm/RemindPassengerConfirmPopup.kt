/*
 * Fetches the reminder popup for a passenger journey and emits one Resource. On success it carries
 * the response data, which may be null. Otherwise it is an error with the response code and
 * message.
 */
package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.hitch.business.model.driver.RemindPassengerConfirmPopupResponse
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<RemindPassengerConfirmPopupResponse>>.remindPassengerConfirmPopup(paxJourneyGuid: String) {
    val response = HitchDriverRepo.remindPassengerConfirmPopup(paxJourneyGuid)
    if(response.isSuccess){
        emit(Resource.success(data = response.data))
    }else{
        emit(Resource.newError(errorCode = response.code, errorMsg = response.msg))
    }
}
