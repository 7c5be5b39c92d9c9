/*
 * Asks the passenger repo to mark one order as arrived at its destination, records an exposure
 * event, then emits one Resource: success, or an error carrying the response code and message.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.FlowCollector

/**
 * 到达目的地
 */
internal suspend fun FlowCollector<Resource<Unit>>.arriveDestination(orderGuid: String) {
	val response = HitchPassengerRepo.getPassengerArriveDestination(orderGuid)
	// The event is logged whether or not the call succeeded; a null msg is sent as an empty
	// string.
	HitchUbt.trackExpose(
		HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_PAXCONFIRMREACHDESTINATION,
		"code" to response.code.toString(),
		"errorMessage" to (response.msg ?: "")
	)
	if (response.isSuccess) {
		emit(Resource.newSuccess())
	} else {
		emit(Resource.newError(code = response.code, message = response.msg))
	}
}
