/*
 * Wraps the repository call for the driver setting off to a passenger's start point in a flow that
 * emits loading, then success or an error. The confirm flag is passed through to the repository
 * unchanged.
 */
package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.hitch.business.model.details.model.api.DriverGoStartPlaceRes
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 师傅出发前往乘客起点
 */
internal fun HitchDriverMapOrderDetailViewModel.driverGoStartPlaceFlow(
  driverJourneyGuid: String,
  paxJourneyGuid: String,
  confirm: Boolean
): Flow<Resource<DriverGoStartPlaceRes>> = flow {
  emit(Resource.newLoading())
  val res = HitchDriverRepo.driverGoStartPlace(
    driverJourneyGuid,
    paxJourneyGuid,
    confirm
  )
  if (res.isSuccess) {
    // Success is emitted only after this suspend call returns, so collectors see it after the
    // detail reload.
    refreshOrderDetailSuspend(driverJourneyGuid, paxJourneyGuid)
    HitchLocationReportManager.getRecordJourney()
    emit(Resource.newSuccess(res.data))
  } else emit(Resource.newError(code = res.code, msg = res.msg))
}
