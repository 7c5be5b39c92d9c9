/*
 * Relays an AndPermission grant unchanged to the callback's onGranted. OhoPermissionUtil attaches
 * it only on its direct AndPermission request route.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

import com.yanzhenjie.permission.Action
import com.yanzhenjie.platform.PlatformPermissionCallback

internal class GrantedAction(private val callback: PlatformPermissionCallback) : Action<List<String>> {
    fun notifyGranted(permissions: List<String>) {
        callback.onGranted(permissions)
    }

    override fun onAction(permissions: List<String>) {
        notifyGranted(permissions)
    }
}
