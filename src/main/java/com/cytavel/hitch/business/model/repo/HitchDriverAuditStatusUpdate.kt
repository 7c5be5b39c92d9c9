/*
 * Stores the driver audit status from a response in default shared preferences, and does nothing
 * when the data, audit info or status is null.
 */
package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.networking.http.core.HiResponse

internal fun saveDriverAuditStatus(response: HiResponse<DriverAudit?>) {
    response.data?.hitchAuditInfo?.auditStatus?.let { status ->
        HitchSPConfig.instance.getDefaultSpHandle().putInt(HitchSPConfig.instance.driverAuthStatusKey, status)
    }
}
