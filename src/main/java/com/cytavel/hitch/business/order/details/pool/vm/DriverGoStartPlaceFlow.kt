/*
 * Sends the driver's go-to-start-place request, forwarding confirm to the repo. It follows the
 * same order: loading, repo call, then an error and stop, or a journey refresh, a report refresh
 * and a success.
 */
package com.cytavel.hitch.business.order.details.pool.vm

import com.cytavel.hitch.business.model.details.model.api.DriverGoStartPlaceRes
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.flow

internal fun HitchDriverOrderDetailVM.driverGoStartPlaceFlow(
    driverJourneyGuid: String,
    paxJourneyGuid: String,
    confirm: Boolean
) = flow<Resource<DriverGoStartPlaceRes>> {
    emit(Resource.newLoading())

    val resp = HitchDriverRepo.driverGoStartPlace(driverJourneyGuid, paxJourneyGuid, confirm)

    if (!resp.isSuccess()) {
        // The error drops resp.data, so only code and msg reach the caller.
        emit(Resource.newError(code = resp.code, msg = resp.msg))
        return@flow
    }

    //刷新一下旅程
    refreshJourneyState(driverJourneyGuid, paxJourneyGuid)

    //刷新上报切片
    HitchLocationReportManager.instance.getRecordJourney()

    // Success carries the response data.
    emit(Resource.newSuccess(data = resp.data))
}
