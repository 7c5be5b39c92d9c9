package com.cytavel.hitch

import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager

internal suspend fun getDriverProcessList() {
    // Every parameter keeps its default value: all pooling journey types, no scene type.
    val response = HitchDriverRepo.getDriverProcessingListRequest()
    // Audio-record check and journey fetch run only on success with non-null data; failures are
    // dropped.
    if (response.isSuccess) {
        response.data?.let {
            HitchAudioRecordManager.checkDriverProcessListAudioRecord(HitchHomeModule.context, it)
            HitchLocationReportManager.getRecordJourney()
        }
    }
}
