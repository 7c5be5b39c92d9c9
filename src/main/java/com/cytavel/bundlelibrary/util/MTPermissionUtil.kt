/*
 * Requests storage permission in two stages. An explanatory pop from PermissionGrantPopHelper is
 * shown first, and the PlatformPermission storage request starts only from its onPopDismiss.
 * Results reach the optional action: the granted list on success, or the partially granted list on
 * denial. When AndPermission.hasAlwaysDeniedPermission is true and the context is a live Activity,
 * an AppSettingsDialog is shown first, and only its cancel button or a failure while showing it
 * reports to action.
 */
package com.cytavel.bundlelibrary.util

import android.app.Activity
import android.content.Context

import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper
import com.cytavel.publicbundle.utils.SystemUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

object MTPermissionUtil {


    //申请存储权限
    fun requestStoragePermission(context: Context, action: Action<List<String>>?) {
        // Dismissing the pop is the only trigger for the system request. If onPopDismiss never
        // fires, no permission is requested and action is never called.
        PermissionGrantPopHelper.showPermissionPop(
            context, "存储权限申请", "申请存储权限，用于存储",
            object : PermissionGrantPopHelper.OnPermissionPopCallback {
                override fun onPopDismiss() {
                    doRequestStoragePermissionPop(context, action)
                }
            }
        )
    }

    private fun doRequestStoragePermissionPop(context: Context, action: Action<List<String>>?) {
        PlatformPermission.create().requestStorage(
            context,
            object : PlatformPermissionCallback {


                // partiGranted may be null, and it is forwarded to action unchanged on every path.
                override fun onDenied(denied: List<String>?, partiGranted: List<String>?) {
                    // When AndPermission.hasAlwaysDeniedPermission returns true for both storage permissions, a settings
                    // prompt is offered. Otherwise action receives the partially granted list at
                    // once.
                    if (AndPermission.hasAlwaysDeniedPermission(
                            context,
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        )
                    ) {
                        // A non-Activity context cannot host the settings dialog, so the partial
                        // result is reported immediately.
                        if (context !is Activity) {
                            action?.onAction(partiGranted)
                            return
                        }
                        // When ActivityUtils.isActivityAlive is false, this returns without calling action, so
                        // the caller gets no result.
                        if (!ActivityUtils.isActivityAlive(context)) {
                            return
                        }
                        // Any exception while building or showing the settings dialog falls back
                        // to reporting the partial grants, so the caller still gets a result.
                        try {
                            AppSettingsDialog.Builder(context)
                                .setTitle("权限申请")
                                .setMessage("允许启用存储权限 同意后可继续使用")
                                .setPositiveButton("同意")
                                .setNegativeButton("取消")
                                .build()
                                .showDialog(
                                    { dialog, which ->
                                        SystemUtils.openAppSettings(context)
                                        // The confirm button opens SystemUtils.openAppSettings and never calls
                                        // action. Only cancel reports partial grants.
                                        dialog.dismiss()
                                    },
                                    { dialog, which ->
                                        dialog.dismiss()
                                        action?.onAction(partiGranted)
                                    }
                                )
                        } catch (e: Exception) {
                            action?.onAction(partiGranted)
                        }
                    } else action?.onAction(partiGranted)
                }

                override fun onGranted(data: MutableList<String>?) {
                    // data is forwarded as is, including null.
                    action?.onAction(data)
                }
            }
        )
    }
}
