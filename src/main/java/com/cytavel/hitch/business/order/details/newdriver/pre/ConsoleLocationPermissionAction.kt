/*
 * When invoked, runs the location-permission check and reports its results to
 * ConsoleLocalPermissionCallback.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

class ConsoleLocationPermissionAction(
    private val activity: HitchDriverPreOrderDetailActivity
) : () -> Unit {
    override fun invoke() {
        // Built fresh on each call; the check parameters come from the order-info view model.
        DriverLocalPermissionDelegate(
            activity,
            ConsoleLocalPermissionCallback(activity)
        ).checkLocationPermission("clickConfirmPeerInJourneyDetail", activity.orderInfoViewModelOf.locationCheckParam())
    }
}
