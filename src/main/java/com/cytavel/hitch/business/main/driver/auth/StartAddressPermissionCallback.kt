/*
 * Handles the result of the location-permission check for a tap on the start address. On a grant
 * it calls the presenter's clickStartAddress, and both outcomes are logged at error level under
 * the "checkLocationPermission" tag.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

class StartAddressPermissionCallback(val fragment: HitchDriverAuthSuccessFragmentV1) :
    DriverLocalPermissionDelegate.PermissionCallback {

    override fun onUserAllowPermissions() {
        fragment.presenter.clickStartAddress()
        Logger.e("checkLocationPermission", "点击起点跳转poi 成功回调")
    }

    override fun onUserDenied() {
        Logger.e("checkLocationPermission", "点击起点跳转poi 失败回调")
    }

}
