/*
 * Reads the driver audit type as an Int from HitchSPConfig's preference handle, returning 0 when
 * nothing is stored.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import com.cytavel.hitch.business.config.HitchSPConfig

/**
 * 司机审核类型
 */
internal class AuditTypeProvider(private val application: Application) : Function0<Int> {
    override fun invoke(): Int = HitchSPConfig.instance.getSpHandle(application)
            .getInt(HitchSPConfig.instance.driverAuthTypeKey, 0)
}
