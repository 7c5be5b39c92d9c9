/*
 * Requests runtime permissions through AndPermission and reports the outcome to a
 * PermissionCallback. A grant goes straight to onGranted. A denial does not report failure; it
 * shows an AppSettingsDialog with the caller's title and explanation instead. The dialog's
 * positive button opens the app's system settings page, and when the user comes back it restarts
 * requestPermissions with the same arguments. So the request-and-dialog cycle repeats until the
 * permissions are granted, or until the user picks the negative button, which dismisses the dialog
 * and calls onDenied. The object keeps no state; every round carries its inputs through the method
 * parameters.
 */
package com.cytavel.subscribe.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

object HLMsgSubscribeUtils {

    /**
     * 日历权限回调接口
     */
    interface CalendarCallback {
        fun onGranted()
        fun onDenied()
    }

    /**
     * 通用权限回调接口
     */
    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    /**
     * 请求权限（通用API，可以传入任意权限列表）
     * @param context Context
     * @param permissions 权限列表
     * @param title 设置页面标题
     * @param explain 权限说明文字
     * @param callback 权限回调
     */
    fun requestPermissions(
        context: Context,
        permissions: Array<String>,
        title: String,
        explain: String,
        callback: PermissionCallback
    ) {
        // The handlers receive lists of granted and denied permissions, but those lists are not
        // used further down; the callback learns only the overall outcome. The settings dialog
        // keeps the full original permissions array, so a retry asks for all of them again.
        AndPermission.with(context)
            .runtime()
            .permission(*permissions)
            .onGranted { list -> onGranted(callback, list) }
            .onDenied { list ->
                onDenied(context, permissions, title, explain, callback, list)
            }
            .rationale { context, list, executor ->
                executeRequest(
                    context,
                    list,
                    executor
                )
            }
            .start()
    }

    /**
     * 检查权限
     * @param context Context
     * @param permission 权限名称
     * @return 是否已授权
     */
    fun hasPermission(context: Context, permission: String): Boolean {
        return AndPermission.hasPermissions(context, permission)
    }

    /**
     * Continues the request at once without showing any rationale UI to the user.
     */
    private fun executeRequest(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.execute()
    }

    private fun onGranted(callback: PermissionCallback, permissions: List<String>) {
        callback.onGranted()
    }

    private fun onDenied(
        context: Context,
        permissions: Array<String>,
        title: String,
        explain: String,
        callback: PermissionCallback,
        permissionList: List<String>
    ) {
        // callback.onDenied is not called here; it fires only if the user closes the settings
        // dialog with the negative button.
        showSettingsDialog(context, permissions, title, explain, callback)
    }

    /**
     * 显示设置页面对话框
     */
    private fun showSettingsDialog(
        context: Context,
        permissions: Array<String>,
        title: String = "暂时无法访问日历功能",
        explain: String,
        callback: PermissionCallback
    ) {
        // A finishing or destroyed Activity gets no dialog, and the method returns without
        // invoking the callback.
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return
            }
        }

        AppSettingsDialog.Builder(context)
            .setMessage(explain)
            .setTitle(title)
            .setPositiveButton("去设置")
            .setNegativeButton("知道了")
            .build()
            .showDialog(
                { dialog, which ->
                    openSettingsAndRetry(
                        context,
                        permissions,
                        title,
                        explain,
                        callback,
                        dialog,
                        which
                    )
                },
                { dialog, which ->
                    onDialogCancel(callback, dialog, which)
                }
            )
    }

    private fun openSettingsAndRetry(
        context: Context,
        permissions: Array<String>,
        title: String,
        explain: String,
        callback: PermissionCallback,
        dialog: DialogInterface?,
        which: Int
    ) {
        dialog?.dismiss()
        // Opens the app's settings page; onComeback runs when the user returns, whether or not
        // anything was changed there.
        AndPermission.with(context)
            .runtime()
            .setting()
            .onComeback {
                retryRequest(context, permissions, title, explain, callback)
            }
            .start()
    }
    private fun onDialogCancel(callback: PermissionCallback, dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        callback.onDenied()
    }

    private fun retryRequest(
        context: Context,
        permissions: Array<String>,
        title: String,
        explain: String,
        callback: PermissionCallback
    ) {
        requestPermissions(context, permissions, title, explain, callback)
    }

}
