/*
 * Stores a recommended destination as JSON in a LastAddressCache, writing it on the IO dispatcher
 * into the last-end-address cache entry.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV2
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RecommendDestinationCacheSaver(
    private val address: HitchRouteAddress,
    private val fragment: HitchDriverAuthSuccessFragmentV2,
) {

    suspend fun save() {
        val lastAddressCache = HitchDriverSuccessPresenterImplV2.LastAddressCache().also {
            it.address = address
        }

        // presenter is read here, its value is not needed
        fragment.presenter
        // LastEndAddressSaver uses this same key, so whichever of the two saves last decides the
        // stored address.
        val cacheKey = HitchSPConfig.driverLastEndAddressKey()

        withContext(Dispatchers.IO) {
            // Serialization and storage exceptions are caught here and dropped, so save returns
            // normally even when the write fails.
            runCatching {
                HitchSPConfig.getDefaultSpHandle().putString(cacheKey, JsonWrapper.toJson(lastAddressCache).orEmpty())
            }
        }
    }

}
