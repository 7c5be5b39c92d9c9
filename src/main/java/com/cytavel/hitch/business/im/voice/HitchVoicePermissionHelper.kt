/*
 * Checks and explains the runtime permissions that voice messages need. On Android 10 (Q) and
 * later only RECORD_AUDIO is needed; earlier versions also need WRITE_EXTERNAL_STORAGE.
 * showPermissionDialog names the missing permissions in a bottom dialog, and its right button
 * opens the permission settings screen through AndPermission. The dialog is shown from the
 * activity's lifecycleScope.
 */
package com.cytavel.hitch.business.im.voice

import android.Manifest
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.yanzhenjie.permission.AndPermission

class HitchVoicePermissionHelper(
    private val activity: FragmentActivity
) {
    fun hasAudioPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AndPermission.hasPermissions(activity.application, Manifest.permission.RECORD_AUDIO)
        } else {
            AndPermission.hasPermissions(
                activity.application, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    fun showPermissionDialog() {
        val dialog = HitchBottomTipDialog.Builder()
        // Chooses the wording. If both permissions are missing, the combined label is used. If
        // only the microphone is missing, the microphone label is used. Every other case falls
        // through to the storage label, including the case where both are granted.
        val title = when {
            !AndPermission.hasPermissions(
                activity.application,
                Manifest.permission.RECORD_AUDIO
            ) &&
                    when {
                        // On Q and later, storage never counts as missing, so only the microphone
                        // branch can match.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> false
                        else -> !AndPermission.hasPermissions(
                            activity.application,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    } -> {
                "麦克风&存储（媒体和文件）"
            }
            !AndPermission.hasPermissions(activity.application, Manifest.permission.RECORD_AUDIO) -> {
                "麦克风"
            }
            else -> "存储（媒体和文件）"
        }
        dialog.title = title + "权限未开启"
        dialog.subtitle = "请启用" + title + "权限将用于发送语音消息"
        dialog.setLeftButton(activity.getString(R.string.hitch_cancel)) {
            it.dismiss()
        }
        dialog.setRightButton(activity.getString(R.string.hitch_go_to_setting)) {
            try {
                // Any exception from opening the settings screen is only printed. The dialog is
                // dismissed in either case, with state loss allowed.
                AndPermission.with(activity).runtime().setting().start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.dismissAllowingStateLoss()
        }
        val tipDialog = dialog.build()
        // launchWhenCreated suspends the show call until the activity's lifecycle has reached at
        // least CREATED.
        activity.lifecycleScope.launchWhenCreated {
            tipDialog.show(activity.supportFragmentManager)
        }
    }
}
