/*
 * Calls freePassengerOrder with the amount and greeting and emits a single success or error. It
 * emits no loading state and does no journey or report refresh.
 */
package com.cytavel.hitch.business.order.details.pool.vm

import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.flow

internal fun HitchDriverOrderDetailVM.freeOrderFlow(
    driverOrderGuid: String,
    paxOrderGuid: String,
    freeAmount: Int,
    greeting: String
) = flow<Resource<Any>> {
    val resp = HitchDriverRepo.freePassengerOrder(driverOrderGuid, paxOrderGuid, freeAmount, greeting)

    if (resp.isSuccess()) {
        // Success keeps the response code but no data.
        emit(Resource.newSuccess(code = resp.code))
    } else {
        emit(Resource.newError(code = resp.code, msg = resp.msg))
    }
}
