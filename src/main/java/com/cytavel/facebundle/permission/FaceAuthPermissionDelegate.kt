/*
 * Requests the camera runtime permission through AndPermission and reports the result to a
 * PermissionCallback. A denial shows a settings dialog. Its positive button opens the system
 * settings page, and the request runs again on return if state holds STATE_REQUESTING. The
 * negative button dismisses the dialog and reports onCancelled. Within this class, state is set on
 * each request and never cleared, so a return from settings retries whenever any request has run
 * before.
 */
package com.cytavel.facebundle.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.hellobikeatlas.R
import com.yanzhenjie.permission.AndPermission

class FaceAuthPermissionDelegate(val context: Context, val permissionCallback: PermissionCallback) {

    companion object {
        const val STATE_REQUESTING = 0x1
    }

    /**
     * Stays 0 until the first requestCameraPermission call, then holds STATE_REQUESTING for the
     * rest of this object's life.
     */
    private var state = 0x0


    /**
     * 请求相机权限
     */
    fun requestCameraPermission() {
        // Set before the request starts, so that retryPendingRequest knows a request has been
        // made.
        state = STATE_REQUESTING
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted { _ ->
                permissionCallback.onDenied()
                // onDenied has just fired as the hook for any result, so a grant reports onDenied
                // first and then onGranted.
                permissionCallback.onGranted()
            }
            .onDenied { list ->
                permissionCallback.onDenied()
                // The list holds the denied permission names, and buildPermissionTips uses them to
                // choose the dialog text.
                showPermissionDialog(list)
            }
            .rationale { _, _, executor -> executor.execute() }
            .start()
    }

    /**
     * 权限弹窗点击事件
     * */
    private fun requestPermissionFromDialog(activity: Context, dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        // Opens the app's permission settings screen. When the user comes back,
        // retryPendingRequest asks again, and a further denial shows this dialog once more.
        AndPermission.with(activity)
                .runtime()
                .setting()
                .onComeback { retryPendingRequest() }
                .start()
    }

    private fun retryPendingRequest() {
        if(state == STATE_REQUESTING) {
            requestCameraPermission()
        }
    }

    private fun showPermissionDialog(permission: List<String>) {
        val activity = context
        for (p in permission) {
            Log.i("xxxx,", "permission is $p")
        }
        Log.i("xxxx,", "")
        // A finishing or destroyed Activity gets no dialog, and in that case no further callback
        // fires.
        if (activity is Activity && (activity.isFinishing || activity.isDestroyed)) {
            return
        }
        AppSettingsDialog.Builder(activity)
                .setRationale(buildPermissionTips(permission))
                .setTitle(context.getString(R.string.hello_permission_dialog_title))
                .setPositiveButton(context.getString(R.string.hello_face_auth_confirm))
                .setNegativeButton(context.getString(R.string.hello_face_auth_cancel))
                .build()
                .showDialog(
                    { dialog, which -> requestPermissionFromDialog(activity, dialog, which) },
                    { dialog, _ ->
                        dialog?.dismiss()
                        // Cancelling only reports onCancelled and schedules no retry.
                        permissionCallback.onCancelled()
                    }
                )
    }

    private fun buildPermissionTips(permission: List<String>): String {
        // Example: [CAMERA] gives the camera tips. [CAMERA, WRITE_EXTERNAL_STORAGE] gives the
        // other-tips text with the camera-and-media label. An empty list falls through to else and
        // also gives the camera tips.
        return when {
            permission.size > 1 ->
                context.getString(R.string.hello_permission_other_tips, "相机、媒体与文件")
            permission.size == 1 && permission[0] == Manifest.permission.CAMERA ->
                context.getString(R.string.hello_permission_camera_tips)
            permission.size == 1 && permission[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE ->
                context.getString(R.string.hello_permission_other_tips, "媒体与文件")
            else -> context.getString(R.string.hello_permission_camera_tips)
        }
    }

    /**
     * onGranted has an empty default body, so an implementer must supply only onCancelled and
     * onDenied.
     */
    interface PermissionCallback {
        /**
        权限通过
         */
        fun onGranted() {}

        /**
        权限取消申请
         */
        fun onCancelled();

        /**
        权限申请有结果时（通过或拒绝）回调
         */
        fun onDenied();
    }
}
