/*
 * Reports the driver's arrival at the passenger's start place: it emits loading and calls the
 * repo. A failure emits an error without data and stops. A success refreshes the journey and the
 * location-report record, then emits a success with no payload.
 */
package com.cytavel.hitch.business.order.details.pool.vm

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.flow

internal fun HitchDriverOrderDetailVM.driverArriveStartPlaceFlow(
    driverJourneyGuid: String,
    paxJourneyGuid: String,
    address: HitchRouteAddr
) = flow<Resource<Any>> {
    emit(Resource.newLoading())

    val resp = HitchDriverRepo.driverArriveStartPlace(driverJourneyGuid, paxJourneyGuid, address)

    if (!resp.isSuccess()) {
        emit(Resource.newError(code = resp.code, msg = resp.msg))
        return@flow
    }

    //刷新一下旅程
    refreshJourneyState(driverJourneyGuid, paxJourneyGuid)

    //刷新上报切片
    HitchLocationReportManager.instance.getRecordJourney()

    emit(Resource.newSuccess())
}
