/*
 * Saves a route address as the driver's last end address by wrapping it in a LastAddressCache,
 * serializing that to JSON and storing it under driverLastEndAddressKey.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveLastEndAddress(address: HitchRouteAddress, fragment: HitchDriverAuthSuccessFragmentV1) {
    val address1 = address
    val createAddress =
        HitchDriverSuccessPresenterImplV1.LastAddressCache().apply {
            this.address = address1
        }
    fragment.presenter
    val key = HitchSPConfig.driverLastEndAddressKey()
    // The write runs on the IO dispatcher, so the caller suspends until it finishes, and
    // runCatching discards any serialization or storage failure.
    withContext(Dispatchers.IO) {
        kotlin.runCatching {
            HitchSPConfig.getDefaultSpHandle()
                .putString(key, JsonWrapper.toJson(createAddress) ?: "")
        }
    }
}
