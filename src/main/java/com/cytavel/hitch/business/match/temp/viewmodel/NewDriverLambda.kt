/*
 * Reads the stored new-driver flag from the preferences handle on each invocation, with true as
 * the fallback value.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application

import com.cytavel.hitch.business.config.HitchSPConfig

internal class NewDriverLambda(private val application: Application) : () -> Boolean {
    override fun invoke(): Boolean = HitchSPConfig.instance.getSpHandle(application).getBoolean(HitchSPConfig.driverNewDriverKey, true)
}
