/*
 * Permission callback for the driver home page that only writes an error-level log entry under the
 * checkLocationPermission tag, whether the user allows or denies the permissions.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

class CheckDriverLocalPermissionCallback : DriverLocalPermissionDelegate.PermissionCallback {
    override fun onUserAllowPermissions() {
        Logger.e("checkLocationPermission", "车主首页 成功回调 ")
    }

    override fun onUserDenied() {
        Logger.e("checkLocationPermission", "车主首页 失败回调")
    }
}
