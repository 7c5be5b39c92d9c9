/*
 * Requests the permissions an in-app voice call needs and reports the result through
 * PermissionCallback. Audio goes through the PlatformPermission library with a titled explanation.
 * Overlay access is read from the system setting; when it is missing, a two-button dialog appears.
 * Its cancel button reports denial, and its other button opens the system settings screen.
 */
package com.cytavel.imcallbundle.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

object ImCallPermissionDelegate {

    /**
     * The base callback runs first, then the result is forwarded to callback. A null callback
     * still sends the request, but no one hears the outcome.
     */
    fun checkAudioPermission(context: Context, callback: PermissionCallback?) {
        PlatformPermission.create().requestAudio(context, context.getString(R.string.im_audio_permission_dialog_title), context.getString(R.string.im_audio_permission_dialog_subTitle), object : PlatformPermissionCallback {
            override fun onDenied(denied: MutableList<String>?, partiGranted: MutableList<String>?) {
                super.onDenied(denied, partiGranted)
                callback?.onDenied()
            }

            override fun onGranted(data: MutableList<String>?) {
                super.onGranted(data)
                callback?.onGranted()
            }

        })
    }


    /**
     * Below API 23 overlays need no runtime grant, so the method falls straight through to
     * onGranted. From 23 on, onGranted is called synchronously only when drawing over other apps
     * is already allowed. Otherwise the method returns with the dialog showing, and the settings
     * button reports nothing to callback.
     */
    fun checkOverlayPermission(context: Context, callback: PermissionCallback?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                var cancelButton = IDialogContentProvider.ButtonParams().apply {
                    setText("取消")
                    setHierarchy(1)
                    setClickListener {

                        HMUIDialogHelper.dismiss(it)
                        HMUIToast.toast(context, "未打开权限，暂不可缩小通话界面")

                        callback?.onDenied()
                    }
                }
                var okButton = IDialogContentProvider.ButtonParams().apply {
                    setText("去打开")
                    setHierarchy(0)
                    setClickListener {
                        openOverlaySettings(context, it)
                    }
                }
                HMUIDialogHelper.Builder02(context)
                        .setTitle("请打开权限")
                        .setMessage("打开悬浮窗权限")
                        .addButton(cancelButton)
                        .addButton(okButton)
                        .build()
                        .show()
                return
            }

        }
        callback?.onGranted()
    }

    /**
     * Requires context to be an Activity, because it is cast to one to open this package's overlay
     * settings page with request code 0.
     */
    private fun openOverlaySettings(context: Context, view: View) {
        (context as Activity).startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName)), 0)

    }


    /**
     * Callers implement this to learn whether the requested permission ended up granted or denied.
     */
    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }
}
