/*
 * Handles the result of a location permission request for the end-address tap. A grant hands the
 * tap to the fragment's presenter and logs it; a denial only logs.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

class EndAddressPermissionCallback(private val fragment: HitchDriverAuthSuccessFragmentV1) : DriverLocalPermissionDelegate.PermissionCallback {
    override fun onUserAllowPermissions() {
        fragment.presenter.clickEndAddress()
        Logger.e("checkLocationPermission", "点击终点跳转poi 成功回调")
    }

    override fun onUserDenied() {
        Logger.e("checkLocationPermission", "点击终点跳转poi 失败回调")
    }
}
