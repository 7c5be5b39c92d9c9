/*
 * Reads the stored driver auth status from the preferences handle on each invocation, with -1 as
 * the fallback value.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application

import com.cytavel.hitch.business.config.HitchSPConfig

internal class AuditStatusLambda(private val application: Application) : () -> Int {
    override fun invoke(): Int = HitchSPConfig.instance.getSpHandle(application).getInt(HitchSPConfig.driverAuthStatusKey, -1)
}
