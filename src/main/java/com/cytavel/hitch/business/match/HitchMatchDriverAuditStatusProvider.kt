/*
 * Reads the driver audit status int from HitchSPConfig's handle under driverAuthStatusKey, with -1
 * as the default.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.config.HitchSPConfig

internal class HitchMatchDriverAuditStatusProvider(
    private val activity: HitchMatchDriverActivity
) : () -> Int {
    override fun invoke(): Int =
        HitchSPConfig.getSpHandle(activity)
            .getInt(HitchSPConfig.driverAuthStatusKey, -1)
}
