/*
 * Reads the driver audit type int from HitchSPConfig's handle under driverAuthTypeKey, with 0 as
 * the default.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.config.HitchSPConfig

internal class HitchMatchDriverAuditTypeProvider(
    private val activity: HitchMatchDriverActivity
) : () -> Int {
    override fun invoke(): Int =
        HitchSPConfig.getSpHandle(activity)
            .getInt(HitchSPConfig.driverAuthTypeKey, 0)
}
