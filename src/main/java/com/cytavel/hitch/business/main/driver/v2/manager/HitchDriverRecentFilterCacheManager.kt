package com.cytavel.hitch.business.main.driver.v2.manager

import com.cytavel.hitch.business.config.HitchSp

/**
 * The filters a driver used lately on the driver home, kept per user; the recommended destinations
 * request sends them.
 */
object HitchDriverRecentFilterCacheManager {

    /** Empty for a signed-out user (blank userGuid) or when none was kept. */
    fun getRecentFilters(userGuid: String?): List<String> {
        if (userGuid.isNullOrBlank()) return emptyList()
        return HitchSp.hitchCache.driverRecentFilters.orEmpty().split(",").filter { it.isNotBlank() }
    }
}
