package com.cytavel.hitch

import com.cytavel.hitch.business.main.driver.HitchBannedAccountManager
import kotlinx.coroutines.CoroutineScope

/**
 * Runs HitchBannedAccountManager.loadBannedInfo in the caller's scope.
 */
internal suspend fun loadBannedInfo(lifecycleScope: CoroutineScope) {
    // The with block makes HitchBannedAccountManager the receiver, so its loadBannedInfo extension
    // on the passed scope resolves.
    with(HitchBannedAccountManager) { lifecycleScope.loadBannedInfo() }
}
