/*
 * Handles the location check made before accepting an order: a denial is only logged, and approval
 * records the source and re-submits the receive-order click.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

class ConsoleLocalPermissionCallback(
    private val activity: HitchDriverPreOrderDetailActivity
) : DriverLocalPermissionDelegate.PermissionCallback {
    override fun onUserDenied() {
        Logger.e("checkLocationPermission", " 接单前 失败回调")
    }

    override fun onUserAllowPermissions() {
        // Assigned before the submit, so the source is already "1" when the click action is
        // submitted.
        activity.source = "1"
        activity.consoleVM.submitAction(HitchDriverPreUIAction.ClickReceiveOrderButton)
        Logger.e("checkLocationPermission", " 接单前 成功回调")
    }
}
