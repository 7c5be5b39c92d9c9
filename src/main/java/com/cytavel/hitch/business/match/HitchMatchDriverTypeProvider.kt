/*
 * Reads the driver type int under driverDriverTypeKey from HitchSPConfig's handle, with 0 as the
 * default.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.config.HitchSPConfig

internal class HitchMatchDriverTypeProvider(
    private val activity: HitchMatchDriverActivity
) : () -> Int {
    override fun invoke(): Int =
        HitchSPConfig.getSpHandle(activity)
            .getInt(HitchSPConfig.driverDriverTypeKey, 0)
}
