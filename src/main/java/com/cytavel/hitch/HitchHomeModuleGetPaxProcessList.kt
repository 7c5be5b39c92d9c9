/*
 * Requests the passenger processing list. Only a successful response with a non-empty list runs
 * the audio-record check on that list and then the journey-record check.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager

internal suspend fun getPaxProcessList() {
    val response = HitchPassengerRepo.getPassengerProcessingList(null, intArrayOf(1, 2, 3), 1)
    if (response.isSuccess) {
        // Null data, a null list or an empty list each skip both checks.
        response.data?.list?.takeIf { it.isNotEmpty() }?.let {
            HitchAudioRecordManager.checkPaxProcessListAudioRecord(HitchHomeModule.context, it)
            HitchLocationReportManager.checkRecordJourney()
        }
    }
}
