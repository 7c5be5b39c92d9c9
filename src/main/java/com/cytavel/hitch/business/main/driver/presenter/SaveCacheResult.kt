/*
 * Saves data as JSON under key; a null JSON result is stored as an empty string, and runCatching
 * keeps exceptions in the Result.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.vehicle.wrapper.JsonWrapper

// 以JSON形式保存到SP
private fun saveCacheResult(key: String, data: Any?) = kotlin.runCatching {
    HitchSPConfig.instance.defaultSpHandle.putString(key, JsonWrapper.toJson(data) ?: "")
}
