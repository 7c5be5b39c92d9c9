/*
 * Condition that reports whether the driver is new, read from shared preferences and defaulting to
 * true when nothing is stored.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.config.HitchSPConfig

internal class NewDriverCondition(private val activity: HitchMatchDriverActivity) : () -> Boolean {
    override fun invoke(): Boolean {
        return HitchSPConfig.instance.getSpHandle(activity)
            .getBoolean(HitchSPConfig.instance.driverNewDriverKey, true)
    }

}
