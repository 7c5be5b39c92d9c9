/*
 * Blanks the stored string under key; runCatching returns any exception inside the Result.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig

// 清理SP里的数据
private fun clearCacheResult(key: String) = kotlin.runCatching {
    HitchSPConfig.instance.defaultSpHandle.putString(key, "")
}
