/*
 * Click handler for the publish button on the driver home screen. It runs a location-permission
 * check and starts publishing only if the user allows it.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

/**
 * Because this class is a () -> Unit, an instance can be passed wherever a plain no-argument
 * lambda is expected.
 */
internal class PublishButtonAction(
    private val fragment: HitchDriverAuthSuccessFragmentV2
) : () -> Unit {

    override fun invoke() {
        // A new delegate is built on each invocation and is called with the string
        // publishOrderInDriverHome and an empty map.
        DriverLocalPermissionDelegate(
            fragment.context,
            object : DriverLocalPermissionDelegate.PermissionCallback {
                override fun onUserAllowPermissions() {
                    // Publishing runs only after location permission is granted.
                    fragment.presenterLazy.value.clickButtonPublish()
                    Logger.e("checkLocationPermission", "车主首页 点击发单按钮 成功回调")
                }

                // Denial only logs. The presenter is not touched, so no publish happens.
                override fun onUserDenied() {
                    Logger.e("checkLocationPermission", "车主首页 点击发单按钮 失败回调")
                }

            }
        ).checkDriverLocationPermission(
            "publishOrderInDriverHome",
            hashMapOf()
        )
    }
}
