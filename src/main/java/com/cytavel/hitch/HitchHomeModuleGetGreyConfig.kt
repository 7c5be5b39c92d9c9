/*
 * Suspends until HitchGreyConfigManager.loadGreyConfigByNetwork returns; its outcome is neither
 * returned nor checked.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager

internal suspend fun getGreyConfig() {
    HitchGreyConfigManager.loadGreyConfigByNetwork()
}
