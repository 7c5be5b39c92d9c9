/*
 * Checks the grey-release switch for driver-home search guidance each time it is invoked.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.common.config.HitchABTestManager

internal object UseSearchViewProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return HitchABTestManager.checkGreyResult("hitch.driverhome.search.guidance")
    }
}
