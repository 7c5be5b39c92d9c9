/*
 * Supplies CustomPermissionDialog as the permission dialog. On each permission check it records
 * the app id and pre-grants the scope when Android already holds every requested permission, and
 * it never blocks the check.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.permission.view.LocalPermissionDialog
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy
import com.yanzhenjie.permission.AndPermission

/**
 * 自定义实现权限弹窗
 */
class CustomAuthDialogProxy(private val appContext: Context) : LocalPermissionDialogProxy {
    private val config: ApiPermissionConfigManagerProxy = RVProxy.get(ApiPermissionConfigManagerProxy::class.java)

    override fun create(context: Context): LocalPermissionDialog {
        return CustomPermissionDialog(context)
    }

    override fun interceptPermission(
        apiId: String?,
        url: String?,
        key: String?,
        scope: String?,
        permissions: MutableList<String>?
    ): Boolean {
        if (apiId.isNullOrEmpty()) {
            return false
        }
        if (scope.isNullOrEmpty()) {
            return false
        }

        if (CustomApiPermissionConfigProxy.currentAppId != apiId) {
            CustomApiPermissionConfigProxy.currentAppId = apiId
        }

        // For example, a "scope.camera" request listing CAMERA, with CAMERA already granted, is
        // set true before the dialog decides.
        if (!permissions.isNullOrEmpty() && AndPermission.hasPermissions(appContext, *permissions.toTypedArray())) {
            config.setPermissionState(apiId, scope, true)
        }

        // Always false, so the normal dialog flow goes ahead after any pre-grant.
        return false
    }
}
