/*
 * Overwrites the preference at the given key with an empty string on the IO dispatcher, and
 * silently discards any exception from the write.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchDriverSuccessPresenterImplV2.clearCache(key: String) {
    withContext(Dispatchers.IO) {
        runCatching {
            HitchSPConfig.getDefaultSpHandle().putString(key, "")
        }
    }
}
