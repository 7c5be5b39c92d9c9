/*
 * Suspends until HitchABTestManager.loadAbTestNetwork returns; nothing is returned or checked.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.main.common.config.HitchABTestManager

internal suspend fun getAbTestConfig() {
    HitchABTestManager.loadAbTestNetwork()
}
