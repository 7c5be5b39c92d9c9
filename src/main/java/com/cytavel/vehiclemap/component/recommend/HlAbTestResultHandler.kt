/*
 * Reads the "length" version argument from an A/B test result, stores it as the manager's attach
 * distance, and passes that value with 1 to hlManager.a.
 */
package com.cytavel.vehiclemap.component.recommend

import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.recommend.component.HLRecommendSpotManager

internal class HlAbTestResultHandler(
    private val manager: VRecommendSpotManager,
    private val hlManager: HLRecommendSpotManager,
) : (AbTestResult) -> Unit {
    override fun invoke(it: AbTestResult) {
        val length: Int = it.versionArgs?.get("length")?.toIntOrNull() ?: 100
        // A missing map, missing key or non-numeric value gives 100, and a zero or negative length
        // becomes 0, so "abc" gives 100 and "-5" gives 0.
        manager.attachDistance = if (length <= 0) 0 else length
        hlManager.a(manager.attachDistance, 1)
    }
}
