/*
 * Reads the stored driver auth type from the preferences handle on each invocation, with 0 as the
 * fallback value.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application

import com.cytavel.hitch.business.config.HitchSPConfig

internal class AuditTypeLambda(private val application: Application) : () -> Int {
    override fun invoke(): Int = HitchSPConfig.instance.getSpHandle(application).getInt(HitchSPConfig.driverAuthTypeKey, 0)
}
