/*
 * When invoked, checks the driver's location permission before a pooled order is confirmed,
 * reporting the result to PoolingPreViewPermissionCallback.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

//接单前（打包单）
 internal class PoolingPreViewPermissionAction(val view: HitchDriverPackagePoolingPreView2) : () -> Unit {
    override fun invoke() {
        // An empty map is passed when the view has no callback.
        DriverLocalPermissionDelegate(view.context, PoolingPreViewPermissionCallback(view)).
        checkDriverLocationPermission("clickConfirmPeerInJourneyDetail", view.callBack?.getLocalPermissionUbtParams()?: hashMapOf() )    }
}
