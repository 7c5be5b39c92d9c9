/*
 * Refreshes driver home state by reloading banned account info within the given coroutine scope.
 */
package com.cytavel.hitch.hybrid

import com.cytavel.hitch.business.main.driver.HitchBannedAccountManager

import kotlinx.coroutines.CoroutineScope

internal suspend fun refreshDriverHome(scope: CoroutineScope) {
    // 检查banned信息
    with(HitchBannedAccountManager) { scope.loadBannedInfo() }
}
