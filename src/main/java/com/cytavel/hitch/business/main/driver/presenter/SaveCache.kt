/*
 * Serializes a value to JSON and stores it under the key on the IO dispatcher; a null JSON result
 * is stored as an empty string, and exceptions are discarded.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchDriverSuccessPresenterImplV2.saveCache(key: String, value: Any?) {
    withContext(Dispatchers.IO) {
        runCatching {
            HitchSPConfig.getDefaultSpHandle().putString(key, JsonWrapper.toJson(value) ?: "")
        }
    }
}
