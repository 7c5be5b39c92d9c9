/*
 * Runs a two-stage permission request. request checks each permission with ContextCompat and
 * reports success at once when none is missing. Otherwise it shows a custom prompt through
 * PermissionGrantPopHelper. Only on confirm does it hand the missing permissions to permissionPop,
 * which asks the system through PlatformPermission. Outcomes reach the caller's
 * OnPermissionListener, while the PlatformPermissionTracker functions log page views and agree or
 * reject events keyed by buildPermissionIds. requestPermissions and the location and storage
 * shortcuts are thin wrappers that never enable the settings prompt.
 */
package com.cytavel.bundlelibrary.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

/**
 * 权限申请统一处理
 */
object PermissionHelper {

    /**
     * 申请权限
     * @param context 申请权限的场景，如用Activity等
     * @param popTitle 自定义的弹幕标题
     * @param popContent 自定义的弹框内容
     * @param permissions 权限列表[Manifest.permission.CAMERA]等
     * @param onPermissionGranted 授权成功
     * @param onPermissionDenied 权限授权拒绝
     * @param showSettingPrompt 被拒绝之后是否显示去设置的提示框
     */
    private fun permissionPop(
        context: Context,
        popTitle: String,
        popContent: String,
        permissions: ArrayList<String>,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit,
        showSettingPrompt: Boolean
    ) {
        // 收集权限类型，用于埋点
        val permissionAuthType = buildPermissionIds(permissions)
        // Passed to every tracking call in this flow, so each event from here carries isTest = 1.
        val isTest = true

        // Closes over permissions and permissionAuthType, so tracking covers only the permissions
        // that were still missing, not the caller's full vararg.
        val callback = object : PlatformPermissionCallback {

            // Runs before the system dialog. A null list becomes empty, buildPermissionIds then
            // returns an empty string, and no page view is logged.
            override fun beforeRationaleExec(
                context: Context?,
                data: MutableList<String>?,
                executor: RequestExecutor?
            ) {
                // 请求系统权限框之前
                trackAuthPageViewForPermissions(data ?: emptyList(), isTest)
            }

            // Logs page-out, reject for the denied ids and agree for the rest before deciding the
            // outcome.
            override fun onDenied(denied: List<String>?, partiGranted: List<String>?) {
                trackDeniedPermissions(permissionAuthType, permissions, denied ?: emptyList(), isTest)
                // A denied callback with no denied permissions counts as success, e.g. denied = []
                // calls onPermissionGranted.
                if (denied.isNullOrEmpty()) {
                    onPermissionGranted()
                } else {
                    PermissionRationaleHelper.showRationale(
                        context,
                        denied.orEmpty(),
                        {
                            // 再次检查被拒绝的权限是否已授予
                            if (AndPermission.hasPermissions(context, denied.orEmpty().toTypedArray())) {
                                onPermissionGranted.invoke()
                            } else {
                                onPermissionDenied.invoke()
                            }
                        },
                        if (showSettingPrompt) object : OnSettingPermissionListener {
                            override fun onSettingCancel() {
                                onPermissionDenied.invoke()
                            }
                        } else null,
                        showSettingPrompt
                    )
                }
            }

            // Grant path: logs page-out and agree for the full id set, then reports success.
            override fun onGranted(data: List<String>) {
                trackAuthGranted(permissionAuthType, isTest)
                onPermissionGranted()
            }
        }
        // Starts the system request with the same title and content as the custom prompt,
        // spreading the list into varargs.
        PlatformPermission.create()
            .request(context, popTitle, popContent, callback, *permissions.toTypedArray())
    }

    /**
     * 1.申请定位权限弹出弹幕
     * 2.如果获取定位权限拒绝，会弹框引导用户授予权限
     *
     * @param context 上下文
     * @param listener 授权结果监听
     */
    fun requestLocationPermission(context: Context, listener: OnPermissionListener?) {
        // Asks only for fine location, using the location title and message resources. No settings
        // prompt follows a denial.
        requestPermissions(
            context,
            context.getString(R.string.permission_name_location_title),
            context.getString(R.string.permission_name_location_message),
            listener,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }


    /**
     * 申请权限
     * @param context 申请权限的场景，如用Activity等
     * @param popTitle 自定义的弹框标题
     * @param popContent 自定义的弹框内容
     * @param listener 授权结果监听
     * @param permissions 权限列表[Manifest.permission.CAMERA]等
     */
    fun requestPermissions(
        context: Context,
        popTitle: String,
        popContent: String,
        listener: OnPermissionListener?,
        vararg permissions: String
    ) {
        // Fixes showSettingPrompt to false, so a denial after the rationale never gets the
        // settings listener.
        request(context, popTitle, popContent, listener, false, *permissions)
    }

    /**
     * 申请权限
     * @param context 申请权限的场景，如用Activity等
     * @param popTitle 自定义的弹框标题
     * @param popContent 自定义的弹框内容
     * @param permissionListener 授权结果监听
     * @param showSettingPrompt 是否需要显示去设置的提示
     * @param permissions 权限列表[Manifest.permission.CAMERA]等
     */
    fun request(
        context: Context,
        popTitle: String,
        popContent: String,
        permissionListener: OnPermissionListener?,
        showSettingPrompt: Boolean,
        vararg permissions: String
    ) {
        //权限没有授权的列表
        val needRequestPermissions = arrayListOf<String>()
        // Keeps only permissions reported as PERMISSION_DENIED. For example, asking for CAMERA and
        // fine location with location already granted leaves just CAMERA.
        for (permission in permissions) {
            val checkSelfPermission = ContextCompat.checkSelfPermission(context, permission)
            if (checkSelfPermission == PackageManager.PERMISSION_DENIED) {
                needRequestPermissions.add(permission)
            }
        }

        //权限统一都授权了
        if (needRequestPermissions.isNullOrEmpty()) {
            // Nothing to ask: both the prompt and the system dialog are skipped and success is
            // reported synchronously. An empty vararg also lands here.
            permissionListener?.onPermissionGranted()
            return
        }

        //申请权限
        PermissionGrantPopHelper.showPermissionPop(
            context,
            popTitle,
            popContent,
            object : PermissionGrantPopHelper.OnPermissionPopCallback {
                // The system request starts only after the user confirms the custom prompt.
                override fun onConfirm() {
                    permissionPop(
                        context,
                        popTitle,
                        popContent,
                        needRequestPermissions,
                        {
                            permissionListener?.onPermissionGranted()
                        },
                        {
                            permissionListener?.onPermissionDenied()
                        },
                        showSettingPrompt
                    )
                }

                // Cancelling the custom prompt reports denial with no system request and no
                // tracking.
                override fun onCancel() {
                    permissionListener?.onPermissionDenied()
                }

            })
    }


    /**
     * 申请存储权限
     * @param context 上下文
     * @param listener 授权结果监听
     */
    fun requestStoragePermission(context: Context, listener: OnPermissionListener?) {
        // Same as the location shortcut, for WRITE_EXTERNAL_STORAGE with the storage resources.
        // Tracking maps it to id 2.
        requestPermissions(
            context,
            context.getString(R.string.permission_name_storage_title),
            context.getString(R.string.permission_name_storage_message),
            listener,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
