/*
 * Relays an AndPermission denial to the platform callback. It passes the denied list, plus the
 * asked permissions that OhoPermissionUtil.computeNotGranted finds absent from that denied list.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

import com.yanzhenjie.permission.Action
import com.yanzhenjie.platform.PlatformPermissionCallback

internal class DeniedAction(private val askedPermissions: List<String>, private val callback: PlatformPermissionCallback) : Action<List<String>> {
    fun notifyDenied(permissions: List<String>) {
        val notGranted = OhoPermissionUtil.computeNotGranted(permissions, askedPermissions)
        callback.onDenied(permissions, notGranted)
    }

    override fun onAction(permissions: List<String>) {
        notifyDenied(permissions)
    }
}
