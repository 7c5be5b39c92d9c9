/*
 * Implements the vehicle permission callback with empty grant and denial handlers, so neither
 * outcome triggers anything.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.vehicle.permission.VehiclePermissionDelegate

class HitchOrderDetailPassengerPermissionCallback :
    VehiclePermissionDelegate.PermissionCallback {

    override fun onUserAllowPermissions() {}

    override fun onUserDenied() {}
}
