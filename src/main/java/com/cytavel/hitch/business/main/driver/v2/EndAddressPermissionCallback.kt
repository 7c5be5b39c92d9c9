/*
 * Location-permission callback for the end-address tap. When permission is granted, it asks the
 * presenter of the fragment to handle the tap; when it is denied, it only logs.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

class EndAddressPermissionCallback(
    private val fragment: HitchDriverAuthSuccessFragmentV2
) : DriverLocalPermissionDelegate.PermissionCallback {

    /**
     * Reading presenterLazy.value creates the presenter if it doesn't exist yet. The success log
     * under the checkLocationPermission tag is written after the presenter call.
     */
    override fun onUserAllowPermissions() {
        fragment.presenterLazy.value.clickEndAddress()
        Logger.e("checkLocationPermission", "点击终点跳转poi 成功回调")
    }

    override fun onUserDenied() {
        Logger.e("checkLocationPermission", "点击终点跳转poi 失败回调")
    }
}
