/*
 * Fetches the passenger's in-progress orders, lets the audio record manager check them, then
 * starts passenger location reporting. A failed request, an unexpected data type, a null list or
 * an empty list returns before reporting starts.
 */
package com.cytavel.hitch

import com.google.gson.reflect.TypeToken
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingList
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.vehicle.wrapper.JsonWrapper

internal suspend fun getPaxProcessList() {
    // Passes null as the first argument, statuses 1, 2 and 3, and page index 1.
    val response = HitchPassengerRepo.getPassengerProcessingList(null, intArrayOf(1, 2, 3), 1)
    if (!response.isSuccess) {
        return
    }
    val passengerProcessingList = response.data as? PassengerProcessingList ?: return
    val orders = passengerProcessingList.list ?: return
    if (orders.isEmpty()) {
        return
    }
    // Round-trip through JSON to convert the processing list into the order list type
    JsonWrapper.fromJsonOrNullSuspend2(
        JsonWrapper.toJsonOrNullSuspend(orders),
        object : TypeToken<List<HitchPassengerProcessingOrderInfo>>() {}
    )?.let {
        HitchAudioRecordManager.checkPassengerOrders(HitchHomeModule.context, it)
    }
    // Runs even when the JSON conversion yields null, provided a non-empty list was returned.
    HitchLocationReportManager.startPassengerReport()
}
