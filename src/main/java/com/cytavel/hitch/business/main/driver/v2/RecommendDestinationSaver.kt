/*
 * Serializes a value to JSON and stores it under the given key in the default hitch
 * shared-preferences handle.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.vehicle.wrapper.JsonWrapper

class RecommendDestinationSaver(
    private val key: String,
    private val value: Any?
) {

    suspend fun save(): Result<SPHandle> {
        // runCatching turns any thrown exception into a failed Result. A null JSON result is
        // stored as an empty string.
        return runCatching {
            HitchSPConfig.getDefaultSpHandle().putString(key, JsonWrapper.toJson(value).orEmpty())
        }
    }
}
