/*
 * Runs the driver location permission check when invoked; OrderPermissionCallback continues the
 * order confirmation only if the user grants it.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

/**
 * 确认同行权限验证
 */
class ConfirmPeerPermissionAction(private val view: HitchDriverOrderPreView) : () -> Unit {
    override fun invoke() {
        DriverLocalPermissionDelegate(view.context, OrderPermissionCallback(view)).checkDriverLocationPermission("clickConfirmPeerInJourneyDetail", view.ubtParams)
    }
}
