package com.cytavel.vehicle.ui.floatwindow.permission

/** The outcome of a float-window permission request (VehiclePermissionUtils). */
interface OnPermissionResult {
    fun onGranted()

    fun onDenied()
}
