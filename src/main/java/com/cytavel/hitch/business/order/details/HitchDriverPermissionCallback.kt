/*
 * Permission callback that ignores both outcomes, so allowing or denying vehicle permissions
 * triggers nothing here.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.vehicle.permission.VehiclePermissionDelegate

internal class HitchDriverPermissionCallback : VehiclePermissionDelegate.PermissionCallback {
    override fun onUserAllowPermissions() = Unit
    override fun onUserDenied() = Unit
}
