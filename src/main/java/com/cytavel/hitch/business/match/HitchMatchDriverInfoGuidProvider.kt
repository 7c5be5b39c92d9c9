/*
 * Reads the driver info guid string under driverInfoGuidKey from HitchSPConfig's handle, with an
 * empty default.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.config.HitchSPConfig

internal class HitchMatchDriverInfoGuidProvider(
    private val activity: HitchMatchDriverActivity
) : () -> String {
    override fun invoke(): String =
        HitchSPConfig.getSpHandle(activity)
            .getString(HitchSPConfig.driverInfoGuidKey, "")
}
