/*
 * Opens the driver register page for the activity's infoGuid, with an empty userName and
 * zmxyFreeResult "0".
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter

internal class HitchMatchDriverZmCheckCoroutine(
    private val activity: HitchMatchDriverActivity
) {
    suspend operator fun invoke() {
        // The fields are set inside apply before start(), so the launched page receives them.
        HitchDriverRegisterPageStarter.create(activity).apply {
            userName = ""
            zmxyFreeResult = "0"
            driverApplyInfoGuid = activity.infoGuid
        }.start()
    }
}
