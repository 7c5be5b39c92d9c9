/*
 * Requests the location-report frequency config and passes it to HitchLocationReportManager only
 * when the response succeeds and carries non-null data. A failed response or null data leaves the
 * current setting untouched.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager

internal suspend fun getLocationReportFrequencyConfig() {
    val response = HitchCommonRepo.getLocationReportFrequencyConfig(1, 2, "")
    if (response.isSuccess) {
        response.data?.let {
            HitchLocationReportManager.setFrequencyConfig(it)
        }
    }
}
