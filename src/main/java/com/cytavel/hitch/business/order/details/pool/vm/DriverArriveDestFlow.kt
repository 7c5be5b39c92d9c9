/*
 * Reports that the driver reached a passenger's destination as a cold flow. Nothing runs until it
 * is collected. It emits loading, sends the request through HitchDriverRepo, and on failure emits
 * an error and stops. On success it may refresh the journey state, then refreshes the
 * location-report record, and emits success last.
 */
package com.cytavel.hitch.business.order.details.pool.vm

import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestRequest
import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestResponse
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.flow

internal fun HitchDriverOrderDetailVM.driverArriveDestFlow(paxJourneyGuid: String, giveUpHighwayFee: Boolean?) =
    flow<Resource<DriverArriveDestResponse>> {
        emit(Resource.newLoading())

        val request = DriverArriveDestRequest()
        request.passengerJourneyGuid = paxJourneyGuid
        // Null is passed through unchanged.
        request.giveUpHighwayFee = giveUpHighwayFee

        val resp = HitchDriverRepo.driverArriveDest(request)

        if (!resp.isSuccess()) {
            // Unlike the start-place flows, the error keeps resp.data for the caller.
            emit(Resource.newError(code = resp.code, msg = resp.msg, data = resp.data))
            return@flow
        }

        //refresh旅程状态
        val driverOrderDetail: DriverOrderDetail? = orderDetailLiveData.value
        // A null detail or no matching passenger journey skips the journey refresh, but the report
        // refresh below still runs.
        if (driverOrderDetail != null &&
            driverOrderDetail.paxJourneys.any { it.passengerJourneyGuid == paxJourneyGuid }
        ) {
            refreshJourneyState(
                driverJourneyGuid = driverOrderDetail.driverJourneyGuid,
                paxJourneyGuid = paxJourneyGuid
            )
        }

        //刷新上报切片
        HitchLocationReportManager.instance.getRecordJourney()

        emit(Resource.newSuccess(data = resp.data))
    }
