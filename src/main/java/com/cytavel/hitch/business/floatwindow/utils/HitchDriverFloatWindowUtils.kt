/*
 * Gathers the float window helpers for the driver side. It checks for a cached login account and
 * the overlay permission, and shows the permission dialog in two modes. In the status mode,
 * confirm opens the setup web page built by getSetupPageUrl. In the request mode, confirm asks the
 * system for the overlay permission and reports back through OnPermissionResult.
 * shouldShowFloatWindow joins the permission check with the saved on/off setting.
 */
package com.cytavel.hitch.business.floatwindow.utils

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.floatwindow.config.HitchDriverFloatWindowConfigManager
import com.cytavel.hitch.business.floatwindow.dialog.HitchFloatWindowPermissionDialog
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.floatwindow.permission.OnPermissionResult
import com.cytavel.vehicle.ui.floatwindow.permission.VehiclePermissionUtils

/**
 * Description:快车司机端悬浮窗工具类
 */
object HitchDriverFloatWindowUtils {

    private const val TAG = "FloatWindow"

    /**
     * 检查是否有缓存账号
     */
    fun hasCachedAccount(): Boolean {
        // TextUtils.isEmpty treats null as empty, so both a missing stored account and a blank one
        // give false.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getLastLoginAccount())
    }

    /**
     * 检查是否有悬浮窗权限
     */
    fun checkFloatWindowPermission(context: Context): Boolean {
        return VehiclePermissionUtils.hasFloatWindowPermission(context)
    }

    /**
     * 显示悬浮窗设置状态对话框
     * @param context 上下文
     * @param title 标题
     * @param subtitle 描述
     * @param requestCode 请求码
     */
    fun showFloatWindowStatusDialog(
        context: Context,
        title: String?,
        subtitle: String?,
        requestCode: Int
    ) {
        Logger.e(TAG, "")
        // Only a FragmentActivity has the fragment manager the dialog needs, so any other context
        // shows nothing.
        if (context is FragmentActivity) {
            val dialog = HitchFloatWindowPermissionDialog.newInstance(
                title ?: "",
                subtitle ?: "",
                2,
                requestCode
            )
            dialog.setOnConfirmCallback {
                // Confirm opens the setup web page instead of asking for the permission.
                HitchWebStarter.startUrl(context, getSetupPageUrl())
            }
            dialog.show(context.supportFragmentManager)
        }
    }

    /**
     * 显示悬浮窗权限请求对话框
     * @param context 上下文
     * @param title 标题
     * @param subtitle 描述
     * @param requestCode 请求码
     */
    fun showFloatWindowPermissionDialog(
        context: Context,
        title: String?,
        subtitle: String?,
        requestCode: Int,
        onPermissionResult: OnPermissionResult? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        Logger.e(TAG, "")
        if (context is FragmentActivity) {
            val dialog = HitchFloatWindowPermissionDialog.newInstance(
                title ?: "",
                subtitle ?: "",
                1,
                requestCode
            )
            // Every dismiss is forwarded to onDismiss, and nothing runs when no callback was
            // given.
            dialog.setOnDismissCallback {
                onDismiss?.invoke()
            }
            dialog.setOnConfirmCallback {
                (context as? FragmentActivity)?.let {
                    // The result of the system request goes to onPermissionResult, which may be
                    // null.
                    VehiclePermissionUtils.requestFloatWindowPermission(it,onPermissionResult)
                }
            }
            dialog.show(context.supportFragmentManager)
        }
    }

    /**
     * Maps the environment to a path segment. A non-empty segment is put into the path before
     * latest, and an empty one leaves the path without it.
     */
    fun getSetupPageUrl() =
        HitchComponent.getEnvironment().let { environmentTag ->
            when (environmentTag) {
                "" -> ""
                "" -> ""
                else -> ""
            }.run {
                if (isEmpty()) "https://m.ridehail.example/AppHitchMainH5/latest/index.html#/setup"
                else "https://m.ridehail.example/AppHitchMainH5/${this}/latest/index.html#/setup"
            }
        }

    /**
     * 是否应该显示悬浮窗
     */
    fun shouldShowFloatWindow(context: Context): Boolean {
        // The && short-circuits, so the saved setting is read only when the permission is granted.
        return checkFloatWindowPermission(context)
                && HitchDriverFloatWindowConfigManager.isFloatWindowEnabled(context)
    }
}
