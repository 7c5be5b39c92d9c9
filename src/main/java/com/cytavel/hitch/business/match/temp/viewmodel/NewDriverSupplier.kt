/*
 * Serves as a Boolean supplier that reads the stored new-driver flag on each call, returning true
 * when nothing is stored.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import com.cytavel.hitch.business.config.HitchSPConfig

class NewDriverSupplier(private val application: Application) :()->Boolean{
    override fun invoke(): Boolean {
        return HitchSPConfig.instance.getSpHandle(application).getBoolean(HitchSPConfig.instance.driverNewDriverKey,true)
    }
}
