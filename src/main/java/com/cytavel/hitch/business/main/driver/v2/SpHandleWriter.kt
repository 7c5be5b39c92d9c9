/*
 * Stores value's JSON under key in the default SP, or an empty string if the JSON is null, and
 * returns a Result instead of throwing.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * 专门执行 SP 写入，放在IO 线程执行
 */
internal fun saveSpValue(key: String, value: Any?) = runCatching {
    HitchSPConfig.getDefaultSpHandle().putString(key, JsonWrapper.toJson(value) ?: "")
}
