/*
 * Saves a value as JSON under the given key in the default shared-preference handle. Any exception
 * thrown along the way is caught and returned as a failed Result.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.vehicle.wrapper.JsonWrapper

/** 持久化缓存结果 */
internal suspend fun <T> saveCacheResult(
    key: String, result: T
) = runCatching {
    val cache = HitchSPConfig.instance.getDefaultSpHandle()
    // If serialization yields null, an empty string is written, so the key is still overwritten.
    val jsonResult = JsonWrapper.toJson(result) ?: ""
    cache.putString(key, jsonResult)
}
