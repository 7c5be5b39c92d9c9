/*
 * Suspends to fetch the driver audit status, then opens the driver registration page on the
 * fragment's activity, passing the audit info guid.
 */
package com.cytavel.express.business.driver.order

import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.model.repo.HitchDriverRepo

internal suspend fun ExpressOrderDetailFragment.startDriverRegisterAfterAuthFailed() {
    // Stays empty when the request fails or deliverAuditInfo or infoGuid is null.
    var guid = ""
    val response = HitchDriverRepo.getDriverAuditStatus()
    if (response.isSuccess) {
        guid = response.data.deliverAuditInfo?.infoGuid ?: ""
    }
    // Nothing starts when the fragment has no activity.
    baseActivity?.let {
        val starter = HitchDriverRegisterPageStarter.create(it)
        starter.userName = ""
        starter.zmxyFreeResult = "0"
        starter.driverApplyInfoGuid = guid
        starter.start()
    }
}
