package com.cytavel.express.business.driver.order

import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.model.repo.HitchDriverRepo

internal suspend fun ExpressOrderDetailFragment.startDriverRegisterAfterAuthFailed() {
    // Stays empty when the audit-status call fails or carries no info, so the register page still
    // opens, just without a guid.
    var guid = ""
    val response = HitchDriverRepo.getDriverAuditStatus()
    if (response.isSuccess) {
        guid = response.data.deliverAuditInfo?.infoGuid ?: ""
    }
    mActivity?.let {
        val starter = HitchDriverRegisterPageStarter.create(it)
        starter.setUserName("")
        starter.setZmxyFreeResult("0")
        starter.setDriverApplyInfoGuid(guid)
        starter.start()
    }
}
