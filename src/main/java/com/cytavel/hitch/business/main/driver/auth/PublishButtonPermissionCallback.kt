/*
 * Handles the location permission result for the publish button. A grant hands the click to the
 * fragment's presenter and logs it; a denial only logs.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

class PublishButtonPermissionCallback(private val fragment: HitchDriverAuthSuccessFragmentV1) : DriverLocalPermissionDelegate.PermissionCallback {
    override fun onUserAllowPermissions() {
        // A denial publishes nothing.
        fragment.presenter.clickButtonPublish()
        Logger.e("checkLocationPermission", "车主首页 点击发单按钮 成功回调")
    }

    override fun onUserDenied() {
        Logger.e("checkLocationPermission", "车主首页 点击发单按钮 失败回调")
    }
}
