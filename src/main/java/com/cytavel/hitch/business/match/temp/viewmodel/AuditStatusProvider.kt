/*
 * Reads the driver audit status as an Int from HitchSPConfig's preference handle, returning -1
 * when nothing is stored.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import com.cytavel.hitch.business.config.HitchSPConfig

/**
 * 司机审核状态
 */
internal class AuditStatusProvider(private val application: Application) : Function0<Int> {
    override fun invoke(): Int = HitchSPConfig.instance.getSpHandle(application)
            .getInt(HitchSPConfig.instance.driverAuthStatusKey, -1)
}
