/*
 * Receives the result of the location-permission check started by PoolingPreViewPermissionAction;
 * a grant confirms the pooled order through the view's callback.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

//接单前（打包单）
 internal class PoolingPreViewPermissionCallback(val view: HitchDriverPackagePoolingPreView2) : DriverLocalPermissionDelegate.PermissionCallback {
    override fun onUserAllowPermissions() {
        view.callBack?.clickPoolingConfirmOrder(true)
        Logger.e("checkLocationPermission", " 接单前（打包单） 成功回调")
    }

    /**
     * A denial is only logged, so the order stays unconfirmed.
     */
    override fun onUserDenied() {
        Logger.e("checkLocationPermission", " 接单前（打包单） 失败回调")
    }
}
