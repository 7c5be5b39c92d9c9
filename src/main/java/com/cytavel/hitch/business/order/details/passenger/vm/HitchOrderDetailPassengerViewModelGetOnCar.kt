/*
 * Returns a flow that emits loading, sends the get-on-car confirmation, then emits success or an
 * error carrying the response code and message.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.flow

internal suspend fun HitchOrderDetailPassengerViewModel.getOnCar(
    orderGuid: String?,
    lat: String?,
    lon: String?
) = flow<Resource<Unit>> {
    emit(Resource.loading())

    // Null order id or coordinates are sent as empty strings instead of skipping the call.
    val response = HitchPassengerRepo.confirmPassengerGetOnCar(orderGuid.orEmpty(), lat.orEmpty(), lon.orEmpty())
    if (response.isSuccess) {
        emit(Resource.success())
    } else {
        emit(Resource.error(null, response.code, response.msg))
    }
}
