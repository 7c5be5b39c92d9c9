/*
 * Reads the driver type as an Int from HitchSPConfig's preference handle, returning 0 when nothing
 * is stored.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import com.cytavel.hitch.business.config.HitchSPConfig

/**
 * 司机类型
 */
internal class DriverTypeProvider(private val application: Application) : Function0<Int> {
    override fun invoke(): Int = HitchSPConfig.instance.getSpHandle(application)
            .getInt(HitchSPConfig.instance.driverDriverTypeKey, 0)
}
