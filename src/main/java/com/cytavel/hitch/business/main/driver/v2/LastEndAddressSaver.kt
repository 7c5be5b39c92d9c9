/*
 * Stores an address as the driver's last end address by wrapping it in a LastAddressCache and
 * passing it to EndCacheValueWriter under the end-address key.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV2
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LastEndAddressSaver(
    private val address: HitchRouteAddress,
    private val fragment: HitchDriverAuthSuccessFragmentV2,
) {

    suspend fun save() {
        val lastAddressCache = HitchDriverSuccessPresenterImplV2.LastAddressCache().also {
            it.address = address
        }

        // presenter is read here, its value is not needed
        fragment.presenter
        val cacheKey = HitchSPConfig.driverLastEndAddressKey()

        // The write runs on the IO dispatcher, so save suspends until it ends without blocking the
        // caller's thread, and the discarded Result hides failures.
        withContext(Dispatchers.IO) {
            EndCacheValueWriter(cacheKey, lastAddressCache).run()
        }
    }

}
