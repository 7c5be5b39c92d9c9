/*
 * Receives the result of the location permission check started by ConfirmPeerPermissionAction. On
 * grant it reports the main button click, then shows the stored failure message if the order is in
 * a failed state or otherwise asks the callback to confirm the order. Denial is only logged.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

/**
 *
 * @property view HitchDriverOrderPreView
 * @constructor 接单位置权限回调
 */
class OrderPermissionCallback(private val view: HitchDriverOrderPreView) : DriverLocalPermissionDelegate.PermissionCallback {
    override fun onUserAllowPermissions() {
        view.callBack?.clickMainBtn()
        if (view.orderFailStatus) {
            view.context?.showToast(view.orderFailMsg)
        } else {
            view.callBack?.clickConfirmOrder()
        }
        Logger.e("checkLocationPermission", " 接单前（旧） 成功回调")
    }

    override fun onUserDenied() {
        Logger.e("checkLocationPermission", " 接单前（旧） 失败回调")
    }

}
