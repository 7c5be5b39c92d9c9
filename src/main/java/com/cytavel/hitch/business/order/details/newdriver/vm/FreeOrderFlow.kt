/*
 * Wraps the repository call that frees a passenger order in a flow that emits either success with
 * the response code or an error with the code and message.
 */
package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 为乘客订单免单
 */
internal fun HitchDriverMapOrderDetailViewModel.freeOrderFlow(
    driverOrderGuid: String,
    paxOrderGuid: String,
    freeAmount: Int,
    greeting: String
): Flow<Resource<Any>> = flow {
    // Unlike the arrival and departure flows, this flow emits no loading state before the call.
    val res = HitchDriverRepo.freePassengerOrder(
        driverOrderGuid,
        paxOrderGuid,
        freeAmount,
        greeting
    )
    if (res.isSuccess) emit(Resource.newSuccess(code = res.code))
    else emit(Resource.newError(code = res.code, msg = res.msg))
}
