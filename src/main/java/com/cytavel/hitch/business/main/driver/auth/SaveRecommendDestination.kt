/*
 * Saves a recommended destination by wrapping it in a LastAddressCache, serializing that to JSON
 * and storing it in the default preferences handle on the IO dispatcher.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveRecommendDestination(
    address: HitchRouteAddress,
    fragment: HitchDriverAuthSuccessFragmentV1
) {
    val address1 = address
    val createAddress =
        HitchDriverSuccessPresenterImplV1.LastAddressCache().apply {
            this.address = address1
        }
    fragment.presenter
    // This is the same key saveLastEndAddress writes, so whichever of the two runs last decides
    // the stored end address.
    val key = HitchSPConfig.driverLastEndAddressKey()
    withContext(Dispatchers.IO) {
        // Any serialization or storage failure is discarded and does not reach the caller.
        kotlin.runCatching {
            HitchSPConfig.getDefaultSpHandle()
                .putString(key, JsonWrapper.toJson(createAddress) ?: "")
        }
    }
}
