/*
 * Singleton check that returns the A/B grey result for the hitch.driver.temporary.trip.finding
 * key.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.main.common.config.HitchABTestManager

internal object HitchMatchDriverTemporaryFilterGrayProvider  : () -> Boolean {
    override fun invoke() = HitchABTestManager.checkGreyResult("hitch.driver.temporary.trip.finding")
}
