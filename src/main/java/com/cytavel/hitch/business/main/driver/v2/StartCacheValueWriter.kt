/*
 * Writes a value as JSON under a key in the default preference handle, and any failure is returned
 * in a Result instead of thrown.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.vehicle.wrapper.JsonWrapper

class StartCacheValueWriter(
    private val key: String,
    private val value: Any?,
) {

    fun run() = runCatching {
        HitchSPConfig.getDefaultSpHandle().putString(key, JsonWrapper.toJson(value).orEmpty())
    }

}
