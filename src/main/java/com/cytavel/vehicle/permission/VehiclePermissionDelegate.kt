/*
 * Requests camera, storage and location permissions through PlatformPermission and reports each
 * outcome to the supplied PermissionCallback. Each public check method first records its request
 * kind in the shared type field. A denial then opens a settings dialog whose rationale text comes
 * from that kind. Confirming it opens the system settings, and returning re-runs the same check
 * through onComeBack, while cancelling reports onUserDenied. The companion object offers static
 * checks of already granted location and audio permissions, and checkLocationPermissionNoCallback
 * only shows a go-to-settings prompt with no callback.
 */
package com.cytavel.vehicle.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.Gravity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

/**
 * context is used for strings, dialogs and permission calls, and is also tested as an Activity and
 * a LifecycleOwner to decide whether and when the settings dialog appears.
 */
class VehiclePermissionDelegate(
    val context: Context,
    val permissionCallback: PermissionCallback
) {

    companion object {
        //Camera and external storage
        const val CAMERA_STORAGE = 0x01

        //call phone
        const val CALL_PHONE = 0x02

        //contacts
        const val CONTACTS = 0x03

        //camera
        const val CAMERA = 0x04

        //外部存储权限
        const val STORAGE = 0x05

        //录音权限
        const val RECORD_AUDIO = 0x06

        //定位
        const val LOCATION = 0x07

        /**
         * 是否有定位权限
         */
        fun hasLocationPermission(context: Context): Boolean {
            // Both fine and coarse location must be granted; holding only coarse location returns
            // false.
            return AndPermission.hasPermissions(context, "android.permission.ACCESS_FINE_LOCATION")
                    && AndPermission.hasPermissions(context, "android.permission.ACCESS_COARSE_LOCATION")
        }

        fun hasRecordAudioPermission(context: Context): Boolean {
            return AndPermission.hasPermissions(context, "android.permission.RECORD_AUDIO")
        }

        /**
         * 是否有后台定位权限
         */
        fun hasBackgroundLocationPermission(context: Context): Boolean {
            // Before Android Q background location has no separate runtime permission, so it
            // counts as satisfied and only the foreground location grants decide the result.
            val backgroundNotNeed =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || AndPermission.hasPermissions(
                    context,
                    "android.permission.ACCESS_BACKGROUND_LOCATION"
                )
            return hasLocationPermission(context) && backgroundNotNeed
        }
    }

    /**
     * Holds the request kind of the most recent check call and stays 0 until one runs;
     * getTipsContent and onComeBack both read it, so it must be set before the request can fail.
     */
    private var type = 0


    /**
     * Maps the current kind to rationale text, for example CAMERA (0x04) gets the same camera tips
     * as CAMERA_STORAGE, while 0 and any unknown value fall to the generic tips in else.
     */
    private fun getTipsContent() = when (type) {
        CAMERA_STORAGE -> context.getString(R.string.hitch_permission_camera_tips)
        CALL_PHONE -> context.getString(R.string.hitch_permission_other_tips)
        CONTACTS -> context.getString(R.string.hitch_permission_contact_tips)
        CAMERA -> context.getString(R.string.hitch_permission_camera_tips)
        STORAGE -> context.getString(R.string.hitch_permission_other_tips)
        RECORD_AUDIO -> context.getString(R.string.hitch_permission_record_audio_tips)
        LOCATION -> "位置权限已关闭，开启后以便定位您当前位置，为您提供发布行程等顺风车服务"
        else -> context.getString(R.string.hitch_permission_other_tips)
    }


    /**
     * Called after the user returns from system settings; it repeats the request for the recorded
     * kind, which can open the settings dialog again, so the flow repeats until the permission is
     * granted or the user cancels.
     */
    private fun onComeBack() {
        when (type) {
            CAMERA_STORAGE -> checkCameraAndStoragePermission()
            // For CALL_PHONE, CONTACTS, STORAGE and RECORD_AUDIO nothing is requested again after
            // returning, so permissionCallback receives no call.
            CALL_PHONE -> {
            }
            CONTACTS -> {
            }
            CAMERA -> checkCameraPermission()
            STORAGE -> {
            }
            RECORD_AUDIO -> {
            }
            LOCATION -> checkLocationPermission()
        }
    }

    private fun showPermissionSettingDialog() {
        var activity = (context as? Activity)
        // A finishing Activity gets no dialog and no callback; a context that is not an Activity
        // skips this check.
        if (activity != null && activity.isFinishing) {
            //不再展示授权框
            return
        }
        var lifecycleScope = (context as? LifecycleOwner)?.lifecycleScope
        if (lifecycleScope != null) {
            // Waits until the lifecycle owner is resumed before building the dialog, so a denial
            // reported while the screen is paused shows its dialog when the screen comes back.
            lifecycleScope.launchWhenResumed { showPermissionSettingDialogInternal() }
        } else {
            // A context that is not a LifecycleOwner shows the dialog at once.
            showPermissionSettingDialogInternal()
        }
    }

    private fun showPermissionSettingDialogInternal() {
        AppSettingsDialog.Builder(context)
            .setRationale(getTipsContent())
            .setTitle(context.getString(R.string.hitch_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.hitch_dialog_confirm))
            .setNegativeButton(context.getString(R.string.hitch_cancel))
            .build()
            .showDialog(DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface?.dismiss()
                //打开权限设置，返回后重新检查权限
                AndPermission.with(context).runtime().setting().onComeback {
                    // Re-checks with the kind still held in type, so the check that opened
                    // settings is the one repeated.
                    onComeBack()
                }.start()
            },
                DialogInterface.OnClickListener { dialogInterface, which ->
                    //用户拒绝
                    dialogInterface?.dismiss()
                    // Only the cancel button reports denial; the positive path reports through the
                    // repeated check instead.
                    permissionCallback.onUserDenied()
                })
    }

    /**
     * 申请相机和读写权限
     */
    fun checkCameraAndStoragePermission() {
        // Set before the request so a later denial shows camera tips and the return from settings
        // repeats this same request.
        type = CAMERA_STORAGE
        PlatformPermission.create().request(
            context, context.getString(R.string.hitch_camera_permission_dialog_title),
            context.getString(R.string.hitch_camera_permission_dialog_sub_title),
            object : PlatformPermissionCallback {
                override fun onDenied(
                    deniedList: MutableList<String>?,
                    partiGrantedList: MutableList<String>?
                ) {
                    // Any denial, including a partial grant, goes to the settings dialog rather
                    // than straight to onUserDenied.
                    showPermissionSettingDialog()
                }

                override fun onGranted(grantedList: MutableList<String>?) {
                    permissionCallback.onUserAllowPermissions()
                }
            },
            "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }

    /**
     * 申请相机权限
     */
    fun checkCameraPermission() {
        type = CAMERA
        PlatformPermission.create().requestCamera(
            context, context.getString(R.string.hitch_camera_permission_dialog_title),
            context.getString(R.string.hitch_camera_permission_dialog_sub_title),
            object : PlatformPermissionCallback {
                override fun onDenied(
                    deniedList: MutableList<String>?,
                    partiGrantedList: MutableList<String>?
                ) {
                    showPermissionSettingDialog()
                }

                override fun onGranted(grantedList: MutableList<String>?) {
                    permissionCallback.onUserAllowPermissions()
                }
            }
        )
    }

    /**
     * 申请定位权限
     */
    fun checkLocationPermission() {
        type = LOCATION
        PlatformPermission.create().requestLocation(
            context,
            context.getString(R.string.hitch_location_permission_dialog_title),
            context.getString(R.string.hitch_location_permission_dialog_sub_title),
            object : PlatformPermissionCallback {
                override fun onDenied(
                    deniedList: MutableList<String>?,
                    partiGrantedList: MutableList<String>?
                ) {
                    showPermissionSettingDialog()
                }

                override fun onGranted(grantedList: MutableList<String>?) {
                    permissionCallback.onUserAllowPermissions()
                }
            }
        )
    }

    /**
     * 无定位权限时弹窗引导去设置
     */
    fun checkLocationPermissionNoCallback() {
        // Returns with no dialog when both location permissions are granted; this path does not
        // change type and never calls permissionCallback.
        if (hasLocationPermission(context)) return;
        val builder = HMUIDialogHelperV2.Builder01(context) //创建Builder
        builder.setTitle(context.getString(R.string.hitch_pax_home_location_permission_title)) //设置标题
        builder.setMessage(context.getString(R.string.hitch_pax_home_location_permission_content))
        builder.setCloseable(false)
        builder.setCancelable(true)
        //底部按钮栏Params
        val buttonParams: IDialogContentProvider.ButtonParams = IDialogContentProvider.ButtonParams()
        buttonParams.setText(context.getString(R.string.hitch_go_to_setting)) //按钮文字
        buttonParams.setStyle(0)
        buttonParams.setHeight(Gravity.TOP)
        buttonParams.setAutoDismiss(true)
        buttonParams.setPrimary(true)
        buttonParams.setBackgroundRes(R.drawable.hitch_shape_radius_12_gradient_linear_0099ff_00d8fe) //背景ResId
        // Opens system settings with no comeback handler, so nothing is re-checked when the user
        // returns.
        buttonParams.setOnClickListener {
            AndPermission.with(context).runtime().setting().start()
        }
        builder.addButton(buttonParams) //底部按钮栏的参数

        val dialog: HMUIAlertDialog = builder.build()
        // Together with setCloseable(false), the dialog cannot be dismissed by tapping outside,
        // though setCancelable(true) still allows it to be cancelled.
        dialog.setCanceledOnTouchOutside(false) //点击外部不取消
        dialog.show() //显示dialog
    }

    /**
     * 申请定位权限，同时根据自定内容输出提示
     */
    fun checkLocationPermissionNoDialogWithTitle(topTitle: String, subTopTitle: String) {
        // Uses the caller's titles for the platform prompt.
        type = LOCATION
        PlatformPermission.create().requestLocation(context, topTitle, subTopTitle,
            object : PlatformPermissionCallback {
                override fun onDenied(
                    deniedList: MutableList<String>?,
                    partiGrantedList: MutableList<String>?
                ) {
                    // Unlike checkLocationPermission, a denial here reports onUserDenied at once
                    // and shows no settings dialog.
                    permissionCallback.onUserDenied()
                }

                override fun onGranted(grantedList: MutableList<String>?) {
                    permissionCallback.onUserAllowPermissions()
                }
            }
        )
    }

    /**
     * onUserAllowPermissions follows a full grant; onUserDenied follows a cancelled settings
     * dialog or a denial in checkLocationPermissionNoDialogWithTitle.
     */
    interface PermissionCallback {
        fun onUserAllowPermissions()
        fun onUserDenied()
    }
}
