package com.cytavel.hitch

import com.cytavel.hitch.business.main.driver.HitchBannedAccountManager
import kotlinx.coroutines.CoroutineScope

/**
 * Passes the caller's scope straight to HitchBannedAccountManager.loadBannedInfo.
 */
internal suspend fun loadBannedInfo(lifecycleScope: CoroutineScope) {
    HitchBannedAccountManager.loadBannedInfo(lifecycleScope)
}
