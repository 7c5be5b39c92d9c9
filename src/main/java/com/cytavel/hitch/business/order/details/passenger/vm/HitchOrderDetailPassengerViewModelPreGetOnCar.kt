/*
 * Returns a flow for the pre-confirm step: it emits loading, posts the passenger's coordinates and
 * order id, logs the outcome, then emits success with or without the bean, or an error.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.hitch.business.model.details.model.api.PaxPreConfirmGetOnCarRequest
import com.cytavel.hitch.business.model.details.model.entity.PaxPreConfirmGetOnCarBean
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.flow

internal suspend fun HitchOrderDetailPassengerViewModel.preGetOnCar(
    lat: String?,
    lon: String?,
    orderGuid: String?
) = flow<Resource<PaxPreConfirmGetOnCarBean>> {
    emit(Resource.loading())
    val request = PaxPreConfirmGetOnCarRequest().apply {
        this.paxLat = lat
        this.paxLon = lon
        this.orderGuid = orderGuid
    }
    val response = HitchPassengerRepo.paxPreConfirmGetOnCar(request)
    // The exposure event is logged for every response, before the result is mapped.
    HitchUbt.trackExpose(
        HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_PAXPRECONFIRMGETONCARNEW,
        "code" to response.code.toString(),
        "errorMessage" to (response.msg ?: "")
    )
    if (response.isSuccess) {
        // A successful response with null data falls through the elvis to an error.
        response.data?.let {
            // Only a set popBoolean passes the bean on; otherwise an empty success is emitted.
            if (it.popBoolean) {
                emit(Resource.success(it, 10))
            } else {
                emit(Resource.success())
            }
        } ?: emit(Resource.error(null, response.code, response.msg))
    } else {
        emit(Resource.error(null, response.code, response.msg))
    }
}
