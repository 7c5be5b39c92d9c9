/*
 * Resolves which runtime permissions to ask for and starts the request. It goes either straight
 * through AndPermission or through a PlatformPermission session, bound to the caller's lifecycle
 * when the context has one. requestPermission takes the list from the config or its type and turns
 * an empty list into an immediate grant. It fills missing hint and rationale texts with built-in
 * defaults for most typed requests and returns the session so the caller can release it.
 * computeNotGranted serves DeniedAction.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

import android.content.Context
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

object OhoPermissionUtil {
    /**
     * 绑定生命周期释放资源
     */
    private fun bindToLifecycle(permission: PlatformPermission, context: Context): PlatformPermission {
        // A context that is not a LifecycleOwner gets no observer. The permission is then returned
        // unbound and is released only by the caller.
        val lifecycleOwner = (context as? LifecycleOwner)
        lifecycleOwner?.lifecycle?.addObserver(LifecycleRelease(permission))
        return permission
    }

    /**
     * Fallback list for types without their own list, chosen by API level. Android 12 (S) and
     * later get Bluetooth connect and scan plus fine location, and Android 10 and 11 (Q, R) get
     * fine location only. Lower levels get an empty list, which requestPermission turns into an
     * immediate grant.
     */
    private fun getDefaultPermissions(): ArrayList<String> {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                arrayListOf(
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_SCAN",
                    "android.permission.ACCESS_FINE_LOCATION"
                )
            }
            Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.R -> {
                arrayListOf("android.permission.ACCESS_FINE_LOCATION")
            }
            else -> {
                arrayListOf()
            }
        }
    }

    /**
     * Returns the entries of originAskingPermissions missing from granted, in asking order. A null
     * granted, an empty asking list or equal sizes all yield an empty list, so membership is
     * checked only when the sizes differ. For example, granted [A] against asked [A, B] gives [B].
     */
    internal fun computeNotGranted(
        granted: List<String>?,
        originAskingPermissions: List<String>
    ): List<String> {
        val notGranted = ArrayList<String>()
        if (granted == null) return notGranted
        if (originAskingPermissions.isEmpty()) return notGranted

        if (granted.size == originAskingPermissions.size) {
            return notGranted
        } else {
            for (permission in originAskingPermissions) {
                if (granted.contains(permission).not()) {
                    notGranted.add(permission)
                }
            }
        }
        return notGranted
    }

    fun requestPermission(
        context: Context,
        permissionConfig: PermissionConfig,
        onlyApply: Boolean = false,
        callback: PlatformPermissionCallback
    ): PlatformPermission? {
        // The config's explicit list is used unless a type is set. In that case the type decides
        // and the explicit list is ignored.
        var permissionSet = permissionConfig.permissions
        val permissionType = permissionConfig.permissionType
        if (permissionType != null) {
            // The four typed kinds carry their own permission list. Any other type, such as
            // BluePermission, falls back to the API-level default list.
            permissionSet = when (permissionConfig.permissionType) {
                PermissionType.AudioPermission, PermissionType.CameraPermission,
                PermissionType.LocationPermission, PermissionType.StoragePermission -> {
                    permissionConfig.permissionType!!.permission
                }
                else -> {
                    getDefaultPermissions()
                }
            }
        }

        val originAskingPermissions = permissionSet

        when {
            // With nothing to ask (null or empty), success is reported at once with an empty list
            // and no session is returned, so the caller has nothing to release.
            originAskingPermissions.isNullOrEmpty() -> {
                callback.onGranted(ArrayList())
                return null
            }
            // Direct AndPermission route: GrantedAction and DeniedAction relay results, and
            // RationaleAction lets the request continue. This branch does not return, so control
            // reaches the final return null and no session is handed back.
            onlyApply && originAskingPermissions.isNotEmpty() -> {
                AndPermission.with(context)
                    .runtime()
                    .permission(*originAskingPermissions.toTypedArray())
                    .onGranted(GrantedAction(callback = callback))
                    .onDenied(DeniedAction(askedPermissions = originAskingPermissions, callback = callback))
                    .rationale(RationaleAction(callback = callback))
                    .start()
            }
            originAskingPermissions.isNotEmpty() -> {
                // Untyped configs pass hint and rationale through as given, possibly null.
                return if (permissionConfig.permissionType == null) {
                    val permissions = originAskingPermissions.toTypedArray()
                    bindToLifecycle(
                        PlatformPermission
                            .create()
                            .request(
                                context, permissionConfig.hint,
                                permissionConfig.rationale, callback, *permissions
                            ), context
                    )
                } else {
                    when (permissionConfig.permissionType!!) {
                        PermissionType.BluePermission -> {
                            val permissions = originAskingPermissions.toTypedArray()
                            val hintText: String
                            val rationaleText: String
                            // Texts depend on list size and on whether fine location is already
                            // held. On Android 12+ the default list has three entries, so the
                            // first branch applies. On Android 10 or 11 it has one, and if fine
                            // location is already granted the callback gets an immediate grant
                            // without any request.
                            when {
                                permissions.size > 1 -> {
                                    if (!AndPermission.hasPermissions(
                                            context,
                                            "android.permission.ACCESS_FINE_LOCATION"
                                        )
                                    ) {
                                        hintText = "申请定位和蓝牙权限"
                                        rationaleText = "网络信号差，需要用定位和蓝牙进行车辆开关锁"
                                    } else {
                                        hintText = "申请蓝牙权限"
                                        rationaleText = "网络信号差，需要用蓝牙进行车辆开关锁"
                                    }
                                }
                                permissions.size == 1 -> {
                                    if (!AndPermission.hasPermissions(
                                            context,
                                            "android.permission.ACCESS_FINE_LOCATION"
                                        )
                                    ) {
                                        hintText = "申请定位"
                                        rationaleText = "网络信号差，需要用定位车辆开关锁"
                                    } else {
                                        callback.onGranted(permissions.toList())
                                        return null
                                    }
                                }
                                permissions.isEmpty() -> {
                                    callback.onGranted(permissions.toList())
                                    return null
                                }
                                else -> {
                                    hintText = "申请蓝牙权限"
                                    rationaleText = "网络信号差，需要用蓝牙进行车辆开关锁"
                                }
                            }
                            // Caller-supplied hint and rationale take precedence over the texts
                            // chosen above.
                            return bindToLifecycle(
                                PlatformPermission.create().request(
                                    context,
                                    permissionConfig.hint ?: hintText,
                                    permissionConfig.rationale ?: rationaleText,
                                    callback,
                                    *permissions
                                ),
                                context
                            )
                        }
                        // Storage, location and camera use dedicated PlatformPermission entry
                        // points, with built-in default texts wherever the config leaves hint or
                        // rationale null.
                        PermissionType.StoragePermission -> {
                            return bindToLifecycle(
                                PlatformPermission.create()
                                    .requestStorage(
                                        context,
                                        permissionConfig.hint ?: "申请存储权限",
                                        permissionConfig.rationale
                                            ?: "实现您保存照片、读取照片等功能",
                                        callback
                                    ), context
                            )
                        }
                        PermissionType.LocationPermission -> {
                            return bindToLifecycle(
                                PlatformPermission.create()
                                    .requestLocation(
                                        context,
                                        permissionConfig.hint ?: "申请定位权限",
                                        permissionConfig.rationale
                                            ?: "请打开定位服务,以便更快速用车还车",
                                        callback
                                    ), context
                            )
                        }
                        PermissionType.CameraPermission -> {
                            return bindToLifecycle(
                                PlatformPermission.create()
                                    .requestCamera(
                                        context,
                                        permissionConfig.hint ?: "申请相机权限",
                                        permissionConfig.rationale ?: "实现您扫码、拍摄、录视频等功能",
                                        callback
                                    ), context
                            )
                        }
                        // Audio passes hint and rationale through unchanged, with no defaults.
                        PermissionType.AudioPermission -> {
                            return bindToLifecycle(
                                PlatformPermission.create()
                                    .requestAudio(
                                        context,
                                        permissionConfig.hint,
                                        permissionConfig.rationale,
                                        callback
                                    ), context
                            )
                        }

                    }
                }
            }
        }
        // Reached after the onlyApply branch, which starts its request without returning a
        // session.
        return null
    }
}
