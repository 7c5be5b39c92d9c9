/*
 * Wraps the repository call for the driver reaching a passenger's start point in a flow. The flow
 * emits loading, then either success with no data or an error with the response code and message.
 */
package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 师傅确认到达乘客起点
 */
internal fun HitchDriverMapOrderDetailViewModel.driverArriveStartPlaceFlow(
  driverJourneyGuid: String,
  paxJourneyGuid: String,
  address: HitchRouteAddr
): Flow<Resource<Any>> = flow {
  emit(Resource.newLoading())
  val res = HitchDriverRepo.driverArriveStartPlace(
    driverJourneyGuid,
    paxJourneyGuid,
    address
  )
  if (res.isSuccess) {
    // This runs only after a successful call, and before success is emitted.
    HitchLocationReportManager.getRecordJourney()
    emit(Resource.newSuccess())
  } else emit(Resource.newError(code = res.code, msg = res.msg))
}
