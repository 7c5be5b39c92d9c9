/*
 * Serves as a no-argument callback: invoking it creates a DriverLocalPermissionDelegate for the
 * fragment's context and checks location permission under the "publishOrderInDriverHome" scene
 * with no extra parameters.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

class ClickPublishButtonAction(
    val fragment: HitchDriverAuthSuccessFragmentV1,
) : () -> Unit {

    override fun invoke() {
        // The grant or denial is handled by PublishButtonPermissionCallback, which receives the
        // same fragment.
        DriverLocalPermissionDelegate(
            fragment.context, PublishButtonPermissionCallback(fragment)
        ).checkDriverLocationPermission("publishOrderInDriverHome", hashMapOf())
    }

}
