/*
 * Reports the driver reaching a passenger's destination as a cold flow that emits loading, then an
 * error or a success. On success it calls refreshOrderDetailSuspend only when the cached order
 * detail lists that passenger journey. It then calls HitchLocationReportManager.getRecordJourney
 * before emitting success with the response data.
 */
package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestRequest
import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestResponse
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 师傅确认到达乘客终点
 */
internal fun HitchDriverMapOrderDetailViewModel.driverArriveDestFlow(paxJourneyGuid: String, giveUpHighwayFee: Boolean?): Flow<Resource<DriverArriveDestResponse>> = flow {
  emit(Resource.newLoading())
  val res = HitchDriverRepo.driverArriveDest(DriverArriveDestRequest().also {
    it.passengerJourneyGuid = paxJourneyGuid
    it.giveUpHighwayFee = giveUpHighwayFee
  })
  if (!res.isSuccess) {
    emit(Resource.newError(res.data, res.code, res.msg))
    // Returning here stops any refresh, journey call or success from following a failed request.
    return@flow
  }

  // 当前订单详情里包含该乘客行程时才刷新详情
  orderDetailLd.value?.let { detail ->
    if (detail.paxJourneys.any { it.passengerJourneyGuid == paxJourneyGuid }) {
      refreshOrderDetailSuspend(detail.driverJourneyGuid, paxJourneyGuid)
    }
  }
  HitchLocationReportManager.getRecordJourney()
  emit(Resource.newSuccess(res.data))
}
