package com.cytavel.hitch.business.report

import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.report.api.ConfirmSyncDisplayRequest
import com.cytavel.networking.http.core.await

/**
 * Tells the server that the shared-ride display of this driver journey was shown.
 */
internal suspend fun String.confirmDisplay() =
    HitchNetClient.driverService.confirmSyncDisplay(ConfirmSyncDisplayRequest().also { it.driverJourneyGuid = this }).await()
