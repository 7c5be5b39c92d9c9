/*
 * Reports whether the grey check for the search guidance key passes, as a function that takes no
 * arguments.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.common.config.HitchABTestManager

internal object SearchGuidanceAbTest : (() -> Boolean) {

    override fun invoke(): Boolean {
        return HitchABTestManager.checkGreyResult("hitch.driverhome.search.guidance");
    }
}
