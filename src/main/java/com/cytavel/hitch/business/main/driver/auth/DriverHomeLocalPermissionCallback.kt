/*
 * Permission callback for the driver home page that only logs, under the checkLocationPermission
 * tag, whether the user allowed or denied the permission.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

class DriverHomeLocalPermissionCallback: DriverLocalPermissionDelegate.PermissionCallback {

    override fun onUserAllowPermissions() {
        Logger.e("checkLocationPermission", "车主首页 进入 成功回调")
    }

    override fun onUserDenied() {
        Logger.e("checkLocationPermission", "车主首页 进入 失败回调")
    }
}
