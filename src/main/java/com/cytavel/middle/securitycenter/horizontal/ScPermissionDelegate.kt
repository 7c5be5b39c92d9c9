/*
 * Asks for runtime permission groups through AndPermission and reports the outcome through
 * PermissionCallback. Each request method first records a mode. The denial handler of some
 * requests then shows a settings dialog whose text depends on that mode, and returning from system
 * settings repeats the request for that mode. Other request methods report a denial straight to
 * the callback. The companion functions only check current grants and never request anything.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.content.Context
import android.os.Build
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.hellobikeatlas.R
import com.yanzhenjie.permission.AndPermission

/**
 * 权限申请
 */
class ScPermissionDelegate(
    val context: Context,
    val permissionCallback: PermissionCallback
) {

    /**
     * These values are read back only by getPermissionTips and retryPermissionRequest.
     */
    companion object {
        const val MODE_CAMERA_STORAGE = 1
        const val MODE_PHONE = 2
        const val MODE_CONTACTS = 3
        const val MODE_CAMERA = 4
        const val MODE_STORAGE = 5
        const val MODE_AUDIO_STORAGE = 6
        const val MODE_LOCATION = 7


        /**
         * 是否已经有了精确定位权限
         */
        fun hasFineLocationPermission(context: Context): Boolean {
            return AndPermission.hasPermissions(context, "android.permission.ACCESS_FINE_LOCATION")
        }


        /**
         * 是否已经有了定位权限
         */
        fun hasLocationPermission(context: Context): Boolean {
            // From Android 10 (Q) on, both fine and background location are required. Below Q,
            // fine location alone is enough.
            val AT_LEAST_Q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            return hasFineLocationPermission(context) && (!AT_LEAST_Q || AndPermission.hasPermissions(
                context,
                "android.permission.ACCESS_BACKGROUND_LOCATION"
            ))
        }


        /**
         * 判定是否已经有了录音权限
         * */
        fun hasRecordAudioPermission(context: Context): Boolean {

            return AndPermission.hasPermissions(context, "android.permission.RECORD_AUDIO");
        }

    }

    /**
     * Holds the mode of the most recent request and is 0 until one runs. Both the dialog text and
     * the retry after settings read it later, asynchronously, so whichever request started last
     * decides them.
     */
    private var permissionMode = 0

    interface PermissionCallback {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    /**
     * Unlike requestLocationWithCallback, a denial here leads to the settings dialog instead of an
     * immediate onPermissionDenied.
     */
    fun requestLocationWithSettings() {
        permissionMode = MODE_LOCATION
        AndPermission.with(context).runtime().permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { showSettingsDialogIfActive() }
            .rationale { _, _, executor -> executor.execute() }.start()
    }

    /**
     * Same permissions as requestLocationWithSettings, but a denial is passed straight to
     * onPermissionDenied.
     */
    fun requestLocationWithCallback() {
        permissionMode = MODE_LOCATION
        AndPermission.with(context).runtime().permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { permissionCallback.onPermissionDenied() }
            .rationale { _, _, executor -> executor.execute() }.start()
    }

    fun requestCamera() {
        permissionMode = MODE_CAMERA
        AndPermission.with(context).runtime().permission("android.permission.CAMERA")
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { showSettingsDialogIfActive() }
            .rationale { _, _, executor -> executor.execute() }.start()
    }


    /**
     * Both permissions are requested together, and onGranted fires only when the whole set is
     * granted.
     */
    fun requestCameraAndStorage() {
        permissionMode = MODE_CAMERA_STORAGE
        AndPermission.with(context).runtime().permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { showSettingsDialogIfActive() }
            .rationale { _, _, executor -> executor.execute() }.start()
    }

    fun requestPhone() {
        permissionMode = MODE_PHONE
        AndPermission.with(context).runtime().permission("android.permission.CALL_PHONE")
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { showSettingsDialogIfActive() }
            .rationale { _, _, executor -> executor.execute() }.start()
    }

    fun requestAudioAndStorage() {
        permissionMode = MODE_AUDIO_STORAGE
        AndPermission.with(context).runtime().permission("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { showSettingsDialogIfActive() }
            .rationale { _, _, executor -> executor.execute() }.start()
    }

    /**
     * A storage denial goes straight to the callback with no settings dialog.
     */
    fun requestStorage() {
        permissionMode = MODE_STORAGE
        AndPermission.with(context).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { permissionCallback.onPermissionDenied() }
            .rationale { _, _, executor -> executor.execute() }.start()
    }


    /**
     * The three permissions form one request, so any denial among them reaches onPermissionDenied.
     */
    fun requestAudioAndLocation() {
        permissionMode = MODE_STORAGE
        AndPermission.with(context).runtime().permission("android.permission.RECORD_AUDIO")
            .permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { permissionCallback.onPermissionDenied() }
            .rationale { _, _, executor -> executor.execute() }.start()
    }

    /**
     * The positive button opens the system settings page, and coming back from it retries the
     * request by mode. The negative button reports a denial.
     */
    private fun showAppSettingsDialog() {
        AppSettingsDialog.Builder(context).setRationale(getPermissionTips())
            .setTitle(context.getString(R.string.sc_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.sc_dialog_confirm))
            .setNegativeButton(context.getString(R.string.sc_cancel)).build().showDialog(
                { dialog, _ ->
                    dialog?.dismiss()
                    AndPermission.with(context).runtime()
                        .setting()
                        .onComeback {
                            // Only the camera-storage, camera and location modes are requested
                            // again here. For the other modes, coming back from settings calls
                            // neither callback.
                            retryPermissionRequest()
                        }.start()
                },
                { dialog, _ ->
                    dialog?.dismiss()
                    permissionCallback.onPermissionDenied()
                }
            )
    }

    /**
     * 当前activity如果已经关闭，则不显示权限dialog
     */
    private fun showSettingsDialogIfActive() {
        // A context that is not an Activity always gets the dialog. For a finishing Activity
        // nothing is shown and no callback fires, so the caller gets no answer.
        if ((context as? Activity)?.isFinishing != true) {
            showAppSettingsDialog()
        }
    }

    /**
     * Camera-storage and camera share one text. Any mode without a branch here, such as MODE_PHONE
     * or 0, gets the generic text.
     */
    private fun getPermissionTips(): String {
        return when (permissionMode) {
            MODE_CAMERA_STORAGE -> {
                context.getString(R.string.sc_permission_camera_tips)
            }
            MODE_CAMERA -> {
                context.getString(R.string.sc_permission_camera_tips)
            }
            MODE_CONTACTS -> {
                context.getString(R.string.sc_permission_contact_tips)
            }
            MODE_AUDIO_STORAGE -> {
                context.getString(R.string.sc_permission_record_audio_tips)
            }
            // This text is a string literal rather than a resource, so it does not change with the
            // app's language.
            MODE_LOCATION -> {
                "位置权限已关闭，开启后以便定位您当前位置，为您提供发布行程等顺风车服务"
            }
            else -> {
                context.getString(R.string.sc_permission_other_tips)
            }
        }
    }


    /**
     * Called only from the settings-page comeback. Any mode without a branch here does nothing.
     */
    private fun retryPermissionRequest() {
        when (permissionMode) {
            MODE_CAMERA_STORAGE -> {
                requestCameraAndStorage()
            }
            MODE_CAMERA -> {
                requestCamera()
            }
            MODE_LOCATION -> {
                requestLocationWithSettings()
            }
        }
    }
}
