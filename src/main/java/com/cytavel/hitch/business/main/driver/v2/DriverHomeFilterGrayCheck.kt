/*
 * Boolean supplier that returns HitchABTestManager's grey-release result for the key
 * "hitch.driver.local.route.finding".
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.common.config.HitchABTestManager

internal object DriverHomeFilterGrayCheck : () -> Boolean {
    override fun invoke(): Boolean =
        HitchABTestManager.checkGreyResult("hitch.driver.local.route.finding")
}
