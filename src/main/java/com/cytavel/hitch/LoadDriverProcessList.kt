/*
 * Fetches the driver's in-progress orders, lets the audio record manager check them, then starts
 * driver location reporting. A failed request, unexpected data type or empty list returns before
 * reporting starts.
 */
package com.cytavel.hitch

import com.google.gson.reflect.TypeToken
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingList
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.vehicle.wrapper.JsonWrapper

internal suspend fun getDriverProcessList() {
    // Asks only for statuses 1, 2 and 3 and only page 1, so orders on later pages are not checked.
    val response = HitchDriverRepo.getDriverProcessingListRequest(orderStatus = intArrayOf(1, 2, 3), pageIndex = 1)
    if (!response.isSuccess) {
        return
    }
    val data = response.data as? DriverProcessingList ?: return
    if (data.isEmpty()) {
        return
    }
    // Round-trip through JSON to convert the processing list into the order list type
    val jsonStr = JsonWrapper.toJsonOrNullSuspend(data)
    JsonWrapper.fromJsonOrNullSuspend2(
        jsonStr,
        object : TypeToken<List<HitchDriverProcessingOrderInfo>>() {}
    )?.let {
        HitchAudioRecordManager.checkDriverOrders(HitchHomeModule.context, it)
    }
    // Runs even when the JSON conversion yields null, provided a non-empty list was returned.
    HitchLocationReportManager.startDriverReport(true)
}
