/*
 * Handles the result of a location permission request. When permission is granted, it passes the
 * start-address click to the fragment's presenter; when it is denied, it only writes a log entry.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

class ClickStartAddressPermissionCallback internal constructor(
    private val fragment: HitchDriverAuthSuccessFragmentV2,
) :
    DriverLocalPermissionDelegate.PermissionCallback {

    override fun onUserAllowPermissions() {
        fragment.presenter.clickStartAddress()
        Logger.e("checkLocationPermission", "点击起点跳转poi 成功回调")
    }

    override fun onUserDenied() {
        // Denial does not touch the presenter, so the start-address flow does not continue.
        Logger.e("checkLocationPermission", "点击起点跳转poi 失败回调")
    }

}
