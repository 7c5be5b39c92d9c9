/*
 * Rewrites the more-seats cache on the IO dispatcher. It reads the stored JSON, raises the count
 * by one and saves a fresh object stamped with the current time.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.common.MoreSeatsCache
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Increments the stored bubble count and records when it was last shown
internal suspend fun HitchTempMatchOrderInfoVM.updateMoreSeatsBubbleCache(): Unit = withContext(Dispatchers.IO){
    val cacheManager = HitchSPConfig.getSpHandle(getApplication<Application>())
    val cacheJson = cacheManager.getString(HitchSPConfig.moreSeatsCacheKey())
    val cache = JsonWrapper.fromJsonOrNullSuspend(cacheJson, MoreSeatsCache::class.java)
    // A missing or unparsable entry counts as 0, so the first write stores count 1.
    val count = cache?.count ?: 0
    // A new object is built instead of editing the parsed one, so any other fields go back to
    // MoreSeatsCache defaults.
    cacheManager.putString(HitchSPConfig.moreSeatsCacheKey(),
            JsonWrapper.toJsonOrNullSuspend(MoreSeatsCache().apply {
                this.count = count+1
                this.timestamp = System.currentTimeMillis()
            }))
}
