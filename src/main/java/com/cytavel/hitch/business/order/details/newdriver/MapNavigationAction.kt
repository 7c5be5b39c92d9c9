/*
 * Suspending step that chooses which passenger reminder the presenter requests, based on an A/B
 * test result.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.main.common.config.HitchABTestManager

class MapNavigationAction(private val fragment: HitchDriverOrderDetailAfterFragment) {

    suspend fun run()
    {
        val remindOnTheWay = HitchABTestManager.checkAbTestResult("driver.remind.passenger.on.the.way")
        // When the test result is true, the on-the-way reminder is requested; otherwise the
        // general reminder is used.
        if (remindOnTheWay) {
            fragment.presenter.getRemindPaxOnTheWay()
        } else {
            fragment.presenter.getReminder()
        }
    }

}
