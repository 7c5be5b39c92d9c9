/*
 * Decides whether a driver floating window can be shown. It checks the overlay permission through
 * VehiclePermissionUtils, then asks every registered IDriverWindowControl service through
 * HelloRouter whether it currently wants a window.
 */
package com.cytavel.eco_middle_business.business.driver.manager.floatwindow

import android.content.Context
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ui.floatwindow.permission.VehiclePermissionUtils

/**
 * 司机悬浮窗管理器
 *
 */
object DriverFloatWindowManager {

    fun hasFloatWindowPermission(context: Context): Boolean {
        return VehiclePermissionUtils.checkPermission(context)
    }

    fun hasActiveWindowControl(context: Context): Boolean {
        // Stops at the first service that returns true. An empty service list gives false, and a
        // null result from getServices also gives false.
        return HelloRouter.getServices(IDriverWindowControl::class.java)?.any {
            it.canShowWindow(
                context
            )
        } ?: false
    }
}
