/*
 * Stores the driver's last start time as JSON in the default shared preferences. The fragment
 * extension puts the epoch milliseconds, as a string, into a cache object and saves it. Saving
 * runs on the IO dispatcher, and runCatching swallows write failures. If JSON conversion returns
 * null, an empty string is stored.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

internal suspend fun HitchDriverAuthSuccessFragmentV1.saveLastStartTime(time: DateTime) {
    val lastStartTimeCache = HitchDriverSuccessPresenterImplV1.LastStartTimeCache().apply {
        startTime = time.millis.toString()
    }
    with(presenter) { lastStartTimeCache.save() }

}

private suspend fun HitchDriverSuccessPresenterImplV1.LastStartTimeCache.save() {
    val spKey = HitchSPConfig.driverLastStartTimeKey()
    withContext(Dispatchers.IO) {
        runCatching {
            HitchSPConfig.getDefaultSpHandle()
                    .putString(spKey, JsonWrapper.toJson(this@save) ?: "")
        }
    }

}
