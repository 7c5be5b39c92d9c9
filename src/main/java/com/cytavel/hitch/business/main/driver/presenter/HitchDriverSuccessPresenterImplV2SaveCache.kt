/*
 * Saves data as JSON under key in HitchSPConfig's default handle; runCatching returns any thrown
 * exception as a failed Result.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.vehicle.wrapper.JsonWrapper

suspend fun <T : Any> saveCache(key: String, data: T) = runCatching {
    HitchSPConfig.getDefaultSpHandle().putString(
        key,
        JsonWrapper.toJson(data).orEmpty()
    )
}
