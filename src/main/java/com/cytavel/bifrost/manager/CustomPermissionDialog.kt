/*
 * Builds an accept/reject notice dialog whose title and text come from configMap, with per-app
 * overrides from appDialogConfig keyed by currentAppId, and forwards button presses to the
 * registered PermissionPermitListener. setDialogContent must run before show; the listener is read
 * only when a button is clicked, so it may be set before or after.
 */
package com.cytavel.bifrost.manager

import android.app.Activity
import android.content.Context
import com.alibaba.ariver.permission.view.LocalPermissionDialog
import com.alibaba.ariver.permission.view.PermissionPermitListener
import com.alipay.mobile.antui.dialog.AUNoticeDialog
import com.cytavel.hellobikeatlas.R

class CustomPermissionDialog(private val context: Context) : LocalPermissionDialog {
    private var mDialog: AUNoticeDialog? = null
    private var permissionPermitListener: PermissionPermitListener? = null

    /**
     * Returns the per-app override map for currentAppId, or null when no app id is set or none was
     * registered.
     */
    private fun getCurrentConfig(permissionTag: String?): HashMap<String, PermissionConfig>? {
        val currentAppId = CustomApiPermissionConfigProxy.currentAppId ?: return null
        return CustomApiPermissionConfigProxy.appDialogConfig[currentAppId]
    }

    override fun setDialogContent(txt: String?, title: String?, icon: String?) {
        // Empty text leaves mDialog unchanged, so show would display an earlier dialog or nothing.
        if (txt.isNullOrEmpty()) return

        val config = CustomApiPermissionConfigProxy.configMap[txt]

        var content: String
        var title: String = context.getString(R.string.bifrost_permission_title)

        if (config != null) {
            content = config.content
            title = config.title
            //如果支持自定义弹框那么使用开发者的自定义配置
            val currentConfig = getCurrentConfig(txt)

            // An override replaces both fields, and a null value becomes empty text.
            if (currentConfig != null && currentConfig.containsKey(txt)) {
                content = currentConfig[txt]?.content ?: ""
                title = currentConfig[txt]?.title ?: ""
            }
        } else {
            // Fallback for text that is not a scope name: when txt contains either phrase below, a
            // combined camera/storage text is shown under the default title, overridable under the
            // "cameraStorage" key; otherwise txt itself is shown.
            if (txt.contains("使用你的摄像头") || txt.contains("相册")) {
                content = context.getString(R.string.bifrost_permission_camera_storage)
                //如果支持自定义弹框那么使用开发者的自定义配置
                val currentConfig = getCurrentConfig("cameraStorage")
                if (currentConfig != null && currentConfig.containsKey("cameraStorage")) {
                    content = currentConfig["cameraStorage"]?.content ?: ""
                    title = currentConfig["cameraStorage"]?.title ?: ""
                }
            } else {
                content = txt
            }
        }



        mDialog = AUNoticeDialog(context, title, content, "接受", "拒绝")
        mDialog?.setPositiveListener {
            permissionPermitListener?.onSuccess()
        }
        mDialog?.setNegativeListener {
            permissionPermitListener?.onFailed(-1, "", true)
        }
    }

    override fun setPermissionPermitListener(listener: PermissionPermitListener?) {
        permissionPermitListener = listener

    }

    override fun show() {
        // Skips showing when the context is not an Activity or is finishing.
        if (context is Activity && !context.isFinishing) {
            mDialog?.show()
        }
    }

}
