/*
 * Records a new driver start time: wraps its milliseconds in a LastStartTimeCache, notifies the
 * fragment, then saves the cache as JSON on the IO dispatcher.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

internal suspend fun HitchDriverAuthSuccessFragmentV2.saveStartTime(
    date: DateTime
) {
    val cache = HitchDriverSuccessPresenterImplV2.LastStartTimeCache().also {
        // Stored as a string, so a DateTime with millis 5000 is saved as "5000".
        it.startTime = "${date.millis}"
    }
    onStartTimeChanged()
    val key = HitchSPConfig.driverLastStartTimeKey()
    // A failed write is caught in saveSpValue's Result, which is dropped here.
    withContext(Dispatchers.IO) { saveSpValue(key, cache) }
}
