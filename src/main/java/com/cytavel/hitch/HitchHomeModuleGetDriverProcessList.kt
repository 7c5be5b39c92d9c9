package com.cytavel.hitch

import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager

internal suspend fun getDriverProcessList() {
    // The first parameter keeps its default value.
    val response = HitchDriverRepo.getDriverProcessingListRequest(
        orderStatus = intArrayOf(1, 2, 3),
        pageIndex = 1
    )
    // Audio-record check and journey fetch run only on success with non-null data; failures are
    // dropped.
    if (response.isSuccess) {
        response.data?.let {
            HitchAudioRecordManager.checkDriverProcessListAudioRecord(HitchHomeModule.context, it)
            HitchLocationReportManager.instance.getRecordJourney()
        }
    }
}
