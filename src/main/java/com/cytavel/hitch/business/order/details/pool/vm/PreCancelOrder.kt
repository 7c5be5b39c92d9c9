/*
 * Runs the driver pre-cancel request for one driver journey and passenger journey as a cold Flow.
 * It emits loading first, then either success carrying the response data or an error carrying its
 * code and message; every collection repeats the request.
 */
package com.cytavel.hitch.business.order.details.pool.vm

import com.cytavel.hitch.business.model.cancel.model.entity.DriverPreCancelOrderInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun preCancelOrder(
    driverJourneyGuid: String,
    passengerJourneyGuid: String,
): Flow<Resource<DriverPreCancelOrderInfo>> = flow {
    emit(Resource.newLoading())
    val response = HitchDriverRepo.driverPreCancelOrder(driverJourneyGuid, passengerJourneyGuid)
    if (response.isSuccess) {
        emit(Resource.newSuccess(response.data))
    } else {
        emit(Resource.newError(code = response.code, msg = response.msg))
    }
}
