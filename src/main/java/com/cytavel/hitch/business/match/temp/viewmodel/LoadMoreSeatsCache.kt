/*
 * Loads the more-seats cache, stored as JSON in the preference handle, on the IO dispatcher and
 * never returns null to the caller.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.common.MoreSeatsCache
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchTempMatchOrderInfoVM.loadMoreSeatsCache(): MoreSeatsCache = withContext(Dispatchers.IO) {
    // Raw JSON under the shared more-seats key, which updateMoreSeatsBubbleCache also reads and
    // rewrites.
    val cacheJson = HitchSPConfig.getSpHandle(getApplication<Application>()).getString(HitchSPConfig.moreSeatsCacheKey())
    // Falls back to an empty cache when nothing is stored or parsing fails
    return@withContext JsonWrapper.fromJsonOrNullSuspend(cacheJson, MoreSeatsCache::class.java) ?: MoreSeatsCache().apply { count = 0 }
}
