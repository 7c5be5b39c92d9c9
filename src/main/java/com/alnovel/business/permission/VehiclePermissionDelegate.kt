/*
 * Asks for the camera permission at runtime and reports the outcome through PermissionCallback. A
 * denial opens a settings prompt, which waits until a LifecycleOwner context is resumed.
 * Confirming it opens the system settings screen, and on return the request is made again. The
 * prompt can therefore repeat until the permission is granted or the user cancels.
 */
package com.alnovel.business.permission

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.hellobikeatlas.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

/**
 * 车辆权限代理
 */
class VehiclePermissionDelegate(
    val context: Context,
    val permissionCallback: PermissionCallback
) {

    /**
     * onPermissionRejected fires only from the cancel button of the settings prompt, not on the
     * first denial.
     */
    interface PermissionCallback {
        fun onPermissionGranted()
        fun onPermissionRejected()
    }

    fun hasCameraPermission(context: Context): Boolean {
        return AndPermission.hasPermissions(context, "android.permission.CAMERA")
    }

    /**
     * Starts at 0 and is set to STATE_4 by requestCameraPermission; nothing here resets it, and
     * retryIfRequesting re-requests only while it holds that value.
     */
    private var state = 0

    fun requestCameraPermission() {
        state = STATE_4
        // No rationale is shown, because the rationale hook continues the request at once, so a
        // denial goes straight to launchSettingDialog.
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CAMERA")
            .onGranted { _: List<String> ->
                permissionCallback.onPermissionGranted()
            }
            .onDenied { _: List<String>? ->
                launchSettingDialog()
            }
            .rationale { _: Context?, _: List<String>?, executor: RequestExecutor ->
                executor.execute()
            }
            .start()
    }

    private fun getCameraTips(): String {
        return context.getString(R.string.hitch_permission_camera_tips)
    }

    private fun showPermissionSettingDialog() {
        AppSettingsDialog.Builder(context)
            .setRationale(getCameraTips())
            .setTitle(context.getString(R.string.hitch_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.hitch_dialog_confirm))
            .setNegativeButton(context.getString(R.string.hitch_cancel))
            .build().showDialog({ dialog, _ ->
                dialog?.dismiss()
                // Opens the system settings screen; onComeback runs when the user returns to the
                // app.
                AndPermission.with(context)
                    .runtime()
                    .setting()
                    .onComeback {
                        retryIfRequesting()
                    }
                    .start()
            }, { dialog, _ ->
                dialog?.dismiss()
                permissionCallback.onPermissionRejected()
            })
    }

    private fun retryIfRequesting() {
        if (state == STATE_4) {
            requestCameraPermission()
        }
    }

    /**
     * 权限提示框，需要在回到app的是弹出
     */
    private fun launchSettingDialog() {
        // 判断当前页面是否已经退出
        if (context is Activity && context.isFinishing) {
            // A finishing Activity gets no dialog and no callback.
            return
        }
        val lifecycleOwner = context as? LifecycleOwner
        val lifecycleScope = lifecycleOwner?.lifecycleScope
        if (lifecycleScope != null) {
            // The block waits until the owner is resumed and is dropped if the owner is destroyed
            // first.
            lifecycleScope.launchWhenResumed {
                // 获取焦点时弹窗，避免在后台或退出时弹窗
                showPermissionSettingDialog()
            }
        } else { // 兼容非 LifecycleOwner 的 context
            // A plain Context that is not a LifecycleOwner gets the dialog at once.
            showPermissionSettingDialog()
        }
    }

    companion object {
        const val STATE_1 = 1
        const val STATE_2 = 2
        const val STATE_3 = 3
        const val STATE_4 = 4
        const val STATE_5 = 5
        const val STATE_6 = 6
        const val STATE_7 = 7
    }

}
