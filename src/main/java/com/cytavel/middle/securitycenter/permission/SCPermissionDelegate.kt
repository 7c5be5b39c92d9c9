/*
 * Asks for runtime permissions through AndPermission for location, camera, camera plus storage,
 * phone and contacts, and reports the outcome to a caller-supplied PermissionCallback. Each
 * request method first stores its type in permissionType. On denial, showSettingsDialog reads that
 * type to choose the tip text. After the user comes back from the system settings page, it also
 * uses the type to repeat the same request. Every request's rationale step goes straight on to the
 * system prompt without showing an explanation. Cancelling the dialog ends the flow with onDenied.
 */
package com.cytavel.middle.securitycenter.permission

import android.content.Context
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.hellobikeatlas.R
import com.yanzhenjie.permission.AndPermission

class SCPermissionDelegate(private val context: Context, private val permissionCallback: PermissionCallback) {

    /**
     * None of the request methods here sets TYPE_OTHER. Any value without a matching branch gets
     * the generic tip, and no retry happens after settings.
     */
    companion object {
        const val TYPE_STORAGE_CAMERA = 1
        const val TYPE_PHONE = 2
        const val TYPE_CONTACTS = 3
        const val TYPE_CAMERA = 4
        const val TYPE_OTHER = 5
        const val TYPE_LOCATION = 7
    }

    /**
     * Starts at 0, which matches no constant. If showSettingsDialog is called before any request,
     * it shows the generic tip and the return from settings requests nothing.
     */
    private var permissionType = 0

    fun getContext(): Context {
        return context
    }

    fun getCallback(): PermissionCallback {
        return permissionCallback
    }

    /**
     * 类描述：请求定位权限
     */
    fun requestLocation() {
        // Set before starting the request, so a later denial dialog and retry refer to location.
        permissionType = TYPE_LOCATION
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted {
                permissionCallback.onGranted()
            }
            .onDenied {
                // A denial does not reach the callback directly. onDenied comes only if the user
                // cancels the settings dialog.
                showSettingsDialog()
            }
            .rationale { context, data, executor ->
                executor.execute()
            }
            .start()
    }

    /**
     * 类描述：再次请求定位权限
     */
    fun requestLocationAgain() {
        // Unlike requestLocation, a denial here goes straight to onDenied with no settings dialog.
        permissionType = TYPE_LOCATION
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted {
                permissionCallback.onGranted()
            }
            .onDenied {
                permissionCallback.onDenied()
            }
            .rationale { context, data, executor ->
                executor.execute()
            }
            .start()
    }

    /**
     * 类描述：请求相机权限
     */
    fun requestCamera() {
        permissionType = TYPE_CAMERA
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CAMERA")
            .onGranted {
                permissionCallback.onGranted()
            }
            .onDenied {
                showSettingsDialog()
            }
            .rationale { context, data, executor ->
                executor.execute()
            }
            .start()

    }

    /**
     * 类描述：请求相机和读写权限
     */
    fun requestCameraStorage() {
        permissionType = TYPE_STORAGE_CAMERA
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted {
                permissionCallback.onGranted()
            }
            .onDenied {
                showSettingsDialog()
            }
            .rationale { context, data, executor ->
                executor.execute()
            }
            .start()
    }

    /**
     * 类描述：请求电话权限
     */
    fun requestPhone() {
        this.permissionType = TYPE_PHONE
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CALL_PHONE")
            .onGranted {
                permissionCallback.onGranted()
            }
            .onDenied {
                showSettingsDialog()
            }
            .rationale { context, data, executor ->
                executor.execute()
            }
            .start()
    }

    /**
     * 类描述：请求读取联系人
     */
    fun requestContacts() {
        permissionType = TYPE_CONTACTS
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.READ_CONTACTS")
            .onGranted {
                permissionCallback.onGranted()
            }
            .onDenied {
                showSettingsDialog()
            }
            .rationale { context, data, executor ->
                executor.execute()
            }
            .start()
    }

    /**
     * 类描述：权限不足的对话框
     */
    fun showSettingsDialog() {
        AppSettingsDialog.Builder(context)
            .setRationale(getPermissionTip())
            .setTitle(context.getString(R.string.sc_common_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.sc_common_dialog_confirm))
            .setNegativeButton(context.getString(R.string.sc_common_dialog_cancel))
            .build()
            .showDialog({ dialog, _ ->
                dialog?.dismiss()
                // 从系统设置页返回后按当前类型重新申请
                AndPermission.with(context)
                    .runtime()
                    .setting()
                    .onComeback {
                        // Repeats the request for the stored type. If it is still denied, the
                        // dialog appears again, so the loop ends only on grant or cancel.
                        requestByType()
                    }
                    .start()
            }, { dialog, _ ->
                dialog?.dismiss()
                // The only path from a denied request (other than requestLocationAgain) to
                // onDenied.
                permissionCallback.onDenied()
            })
    }

    /**
     * 类描述：根据权限类型返回单独的提示文案
     */
    private fun getPermissionTip(): String {
        return when (permissionType) {
            TYPE_CONTACTS -> {
                context.getString(R.string.sc_common_permission_contact_tips)
            }
            TYPE_CAMERA -> {
                context.getString(R.string.sc_common_permission_camera_tips)
            }
            // Camera-plus-storage reuses the camera tip text.
            TYPE_STORAGE_CAMERA -> {
                context.getString(R.string.sc_common_permission_camera_tips)
            }
            TYPE_PHONE -> {
                context.getString(R.string.sc_common_permission_phone_tips)
            }
            TYPE_LOCATION -> {
                context.getString(R.string.sc_common_permission_location_tips)
            }
            else -> {
                context.getString(R.string.sc_common_permission_other_tips)
            }
        }
    }

    /**
     * 类描述：转到请求权限
     */
    private fun requestByType() {
        // Values with no branch, such as 0 or TYPE_OTHER, request nothing and invoke no callback.
        when (permissionType) {
            TYPE_CONTACTS -> {
                requestContacts()
            }
            TYPE_CAMERA -> {
                requestCamera()
            }
            TYPE_STORAGE_CAMERA -> {
                requestCameraStorage()
            }
            TYPE_PHONE -> {
                requestPhone()
            }
            TYPE_LOCATION -> {
                // Retries through requestLocation rather than requestLocationAgain, so a second
                // denial shows the dialog again.
                requestLocation()
            }
        }
    }

    /**
     * The request methods call exactly one of these per completed flow: onGranted on grant, or
     * onDenied after a cancelled dialog (or a denied requestLocationAgain).
     */
    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

}
