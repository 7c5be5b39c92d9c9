/*
 * Reads the route select guide flag from the preference handle on the IO dispatcher.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import com.cytavel.hitch.business.config.HitchSPConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchTempMatchOrderInfoVM.hasShowRouteSelectGuide(): Boolean  = withContext(Dispatchers.IO){
    // A missing key yields false.
    return@withContext   HitchSPConfig.getSpHandle(getApplication<Application>()).getBoolean(HitchSPConfig.driverRouteSelectGuideKey(), false)
}
