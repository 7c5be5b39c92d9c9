package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun getVirtualMobileFlow(passengerJourneyGuid: String?): Flow<Resource<String>> = flow {
    emit(Resource.newLoading())
    val response = HitchCommonRepo.getVirtualMobile(passengerJourneyGuid ?: "", 2)
    if (response.isSuccess) {
        if (response.data.length > 0) {
            emit(Resource.newSuccess(response.data))
        } else {
            emit(Resource.newError())
        }
    } else {
        emit(Resource.newError())
    }
}
