/*
 * Requests runtime permissions through a rationale prompt and, when a required permission is
 * refused, shows a dialog that guides the user to system settings. request checks the current
 * grant state and, if anything is missing, hands off to requestPermissions. That method filters by
 * per-permission markers kept in shared preferences and drives the platform request, whose
 * callbacks feed notifyResult or handleDenied. Stored timestamps in the same preferences limit
 * both prompts and the guide dialog to once per test duration. The requesting flag and the single
 * callback are shared, so only one flow runs at a time and each request replaces the callback.
 */
package com.cytavel.hitch.homepage

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.bundlelibrary.permission.PermissionRationaleUtil
import com.cytavel.bundlelibrary.permission.buildPermissionIds as getPermissionIds
import com.cytavel.bundlelibrary.permission.trackGuideReject as trackGuideCancel
import com.cytavel.bundlelibrary.permission.trackGuideAgree as trackGuideConfirm
import com.cytavel.bundlelibrary.permission.trackGuidePageViewOut as trackGuideDismiss
import com.cytavel.bundlelibrary.permission.trackGuidePageView as trackGuideShow
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.sp.SPHandle
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback
import com.yanzhenjie.platform.SettingCallback

class HomePermissionManager(private val context: Context) {
    interface PermissionCallback {
        /**
         * 允许的回调，包含部分允许，不管用户拒绝的选项
         *
         * @param permissions 用户允许的权限集
         * @param update      是否为本次请求新授予
         */
        fun onResult(permissions: List<String>?, update: Boolean?)

        /**
         * 不允许的回调
         *
         * @param permissions 被拒绝的权限集
         */
        fun onDenied2(permissions: List<String>?)
    }

    /**
     * The guide dialog last shown. Any new request dismisses it first.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Permissions whose denial leads to the settings guide. Currently only fine location.
     */
    private val requiredPermissions = arrayOf<String>(
        Manifest.permission.ACCESS_FINE_LOCATION,
    )

    /**
     * Receives the results of the most recent request. Each call to request overwrites it.
     */
    private var callback: PermissionCallback? = null
    /**
     * True while a request flow is in progress, so overlapping calls return early. It is cleared
     * by the platform callbacks, or directly when no prompt is needed.
     */
    private var requesting = false

    @JvmOverloads
    fun request(
        topTitle: String,
        topContent: String,
        permissions: Array<String>?,
        callback: PermissionCallback?
    ): HomePermissionManager {
        // A null or empty array returns without storing or invoking the callback.
        if (permissions == null || permissions.isEmpty()) {
            return this
        }
        this.callback = callback
        if (!AndPermission.hasPermissions(context, *permissions)) { // 只有未授权的权限需要原生弹框
            requestPermissions(topTitle, topContent, permissions)
        } else {
            // Everything is already granted, so the full list is reported with update=false,
            // meaning nothing was newly granted.
            callback?.onResult(permissions.toList(), false)
        }
        return this
    }

    private fun requestPermissions(
        topTitle: String,
        topContent: String,
        permissionArray: Array<String>?
    ) {
        if (permissionArray.isNullOrEmpty()) {
            return
        }
        // A visible guide dialog is closed first, even when the call then returns early because a
        // request is already in progress.
        alertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        if (requesting) {
            return
        }
        requesting = true
        // 去掉已经记录的权限
        val permissions = removeRecorded(permissionArray)
        // When every permission is already marked by markRequested, the rationale flow is skipped
        // and the result comes only from the current grant state.
        if (permissions.isNotEmpty()) {
            // At least one permission is not yet recorded, so the whole original array goes
            // through the rationale flow, recorded ones included.
            requestWithRationale(topTitle, topContent, permissionArray)
        } else {
            val permissionArray = permissionArray.toList()
            // Example: if [FINE_LOCATION] was recorded earlier and is still denied, it goes to
            // handleDenied, which may show the settings guide.
            if (AndPermission.hasPermissions(context, *permissionArray.toTypedArray())) {
                notifyResult(permissionArray, false)
            } else {
                handleDenied(permissionArray, filterUngranted(permissionArray.toTypedArray()))
            }
            // Cleared here because no platform callback runs on this path.
            requesting = false
        }
    }


    /**
     * 确保权限已记录
     */
    private fun markRequested(permissionArray: Array<out String>) {
        // Stores true under the bare permission name. removeRecorded reads the same key.
        permissionArray.forEach {
            getStorage().putBoolean(it, true)
        }
    }

    /**
     * 去掉已记录的权限
     */
    private fun removeRecorded(permissionArray: Array<out String>): Array<String> {
        // Works on a copy so the caller's array stays unchanged.
        val permissions = mutableListOf<String>().also {
            it.addAll(permissionArray)
        }
        permissionArray.forEach {
            if (getStorage().getBoolean(it, false)) {
                permissions.remove(it)
            }
        }
        return permissions.toTypedArray()
    }

    private fun filterUngranted(permissionArray: Array<String>): List<String> {
        val permissions = mutableListOf<String>()
        permissionArray.forEach {
            // Each permission is checked on its own, so the result lists exactly those still
            // missing.
            if (!AndPermission.hasPermissions(context, it)) {
                permissions.add(it)
            }
        }
        return permissions
    }

    private fun requestWithRationale(
        topTitle: String,
        topContent: String,
        permissions: Array<String>
    ) {
        // The callbacks capture the full requested array, so partial results are computed against
        // it rather than against the platform's lists.
        PlatformPermission.create().request(context, topTitle, topContent,
            object : PlatformPermissionCallback {
                override fun beforeRationaleExec(
                    context: Context,
                    data: List<String>,
                    executor: RequestExecutor
                ) {
                    super.beforeRationaleExec(context, data, executor)
                    // requestIfAllowed decides whether the system prompt actually runs. requesting
                    // is cleared right after that decision.
                    requestIfAllowed(permissions.toList(), data, executor)
                    requesting = false
                }

                override fun onGranted(data: List<String>) {
                    super.onGranted(data)
                    notifyResult(permissions.toList(), true)
                    requesting = false
                }

                override fun onDenied(
                    always: Boolean,
                    denied: List<String>,
                    partiGranted: List<String>
                ) {
                    super.onDenied(always, denied, partiGranted)
                    handleDenied(permissions.toList(), denied)
                    requesting = false
                }

            }, *permissions)
        // Runs after the request call returns and marks every requested permission, so a later
        // requestPermissions call for the same set skips the rationale flow.
        markRequested(permissions)
    }

    private fun requestIfAllowed(
        originalPermissions: List<String>,
        data: List<String>,
        executor: RequestExecutor
    ) {
        // If any of these permissions was prompted within the test duration, the prompt is
        // suppressed and they are treated as denied.
        if (isRecentlyTested(data)) {
            handleDenied(originalPermissions, data)
        } else {
            // Each prompted permission gets a timestamp under its name plus the suffix.
            // isRecentlyTested compares this timestamp against the duration.
            repeat(data.size) {
                getStorage().putLong(data[it] + PERMISSION_TEST_TIME_SUFFIX, System.currentTimeMillis())
            }
            executor.execute()
        }
    }

    private fun notifyResult(permissions: List<String>, update: Boolean) {
        callback?.onResult(permissions, update)
    }

    /**
     * 权限测试有效期，毫秒
     */
    fun getTestDuration(): Long {
        val j = getStorage().getLong(APP_PERMISSION_TEST_DURATION, 0L)
        // A stored value of zero or less, or no value at all, gives the default of 48 * 60 * 60 *
        // 1000 = 172,800,000 ms.
        return if (j <= 0) 48 * 60 * 60 * 1000L else j
    }

    private fun handleDenied(originalPermissions: List<String>, deniedPermission: List<String>?) {
        // One request can produce both callbacks: onDenied2 with the denied list, then onResult
        // for whatever else was granted.
        callback?.onDenied2(deniedPermission)
        notifyPartialGranted(originalPermissions, deniedPermission)
        showGuideForDenied(deniedPermission)
    }

    /**
     * 部分允许的回调
     */
    private fun notifyPartialGranted(
        originalPermissions: List<String>,
        deniedPermission: List<String>?
    ) {
        if (callback == null) {
            return
        }
        // Example: original [FINE_LOCATION, CAMERA] with denied [CAMERA] gives
        // onResult([FINE_LOCATION], true). If everything was denied, no onResult is sent.
        val allowedPermissions = mutableListOf<String>()
        originalPermissions.forEach {
            if (!deniedPermission!!.contains(it)) {
                allowedPermissions.add(it)
            }
        }
        if (allowedPermissions.isEmpty()) {
            return
        }
        callback!!.onResult(allowedPermissions, true)
    }

    /**
     * 拒绝必要权限,显示引导弹窗
     */
    private fun showGuideForDenied(deniedPermission: List<String>?) {
        val filterRequired = filterRequiredDenied(deniedPermission)
        // Only denied permissions that are also required lead to the guide. Other denials are
        // reported through the callbacks alone.
        if (filterRequired.isNotEmpty()) {
            showGuideDialog(filterRequired, object : SettingCallback {
                override fun onSettingComeback() {
                    try {
                        // After the user returns from settings, the required permissions are
                        // requested again with empty titles. The recorded markers and timestamp
                        // throttling still apply.
                        requestPermissions("", "", filterRequired.toTypedArray())
                    } catch (ignored: Exception) {
                        // An exception could otherwise leave requesting set to true, which would
                        // make later requests return early.
                        requesting = false
                    }
                }

            })
        }
    }

    private fun filterRequiredDenied(deniedPermission: List<String>?): List<String> {
        if (deniedPermission.isNullOrEmpty()) {
            return emptyList()
        }
        val filterRequired = mutableListOf<String>()
        // Keeps the required permissions found in the denied list, in requiredPermissions order.
        requiredPermissions.forEach {
            if (deniedPermission?.contains(it) == true) {
                filterRequired.add(it)
            }
        }
        return filterRequired
    }

    /**
     * 是否在有效期
     */
    private fun isRecentlyTested(data: List<String>): Boolean {
        val duration = getTestDuration()
        // Returns true as soon as one permission has a timestamp younger than the duration.
        // Example: with a 48h duration, a stamp 10h old gives true, while a stamp 50h old is
        // passed over.
        for (index in data.indices) {
            val time = getStorage().getLong(data[index] + PERMISSION_TEST_TIME_SUFFIX, 0)
            // 第一次
            if (0L == time) {
                continue
            }
            if (duration > (System.currentTimeMillis() - time)) {
                return true
            }
        }
        return false
    }

    /**
     * Public entry that shows the settings guide for any non-empty list, not only required
     * permissions. Returning from settings runs requestPermissions again.
     */
    fun showGuide(permission: ArrayList<String>) {
        if (permission.size > 0) {
            showGuideDialog(permission, object : SettingCallback {
                override fun onSettingComeback() {
                    try {
                        requestPermissions("", "", permission.toTypedArray())
                    } catch (ignored: Exception) {
                    }
                }
            })
        }
    }

    private fun showGuideDialog(permissions: List<String>, action: SettingCallback) {
        // A destroyed or finishing activity gets no dialog.
        if (context is Activity) {
            val activity = context as Activity
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }
        }
        val duration = getTestDuration()
        val time = getStorage().getLong(PLATFORM_PERMISSION_GUIDE_DIALOG, 0L)
        // Uses the same duration as the prompts: with 48h, a guide shown 5h earlier suppresses
        // this one.
        if (0L != time && duration > (System.currentTimeMillis() - time)) {
            return
        }
        val src = getPermissionIds(permissions)
        trackGuideShow(src, true)
        alertDialog =
            AppSettingsDialog.Builder(context).setMessage(PermissionRationaleUtil.getRationaleMessage(context, permissions))
                .setTitle(R.string.app_setting_permission_title_1).setPositiveButton(R.string.app_setting_permission_ok_1)
                .setNegativeButton(R.string.app_setting_permission_cancel_1).build().showDialog({ di, _ ->
                    trackGuideConfirm(src, true)
                    di.dismiss()
                    // Opens system settings. action runs when the user comes back.
                    PlatformPermission.openSetting(context, action)
                },
                    { di, _ ->
                        trackGuideCancel(src, true)
                        di.dismiss()
                    })
        alertDialog?.setOnDismissListener {
            trackGuideDismiss(src, true)
        }
        // The time is recorded when the dialog is shown, whichever button the user later picks.
        getStorage().putLong(PLATFORM_PERMISSION_GUIDE_DIALOG, System.currentTimeMillis())
    }

    /**
     * Obtained with newInstance on each call. All markers, timestamps and the duration setting
     * live in this one preference file.
     */
    private fun getStorage(): SPHandle = SPHandle.newInstance(context, PERMISSION_SHARE)

    /**
     * Per-permission markers use the bare permission name as key, and prompt timestamps use the
     * name plus PERMISSION_TEST_TIME_SUFFIX.
     */
    companion object {
        private const val PERMISSION_SHARE = "platform_permission"

        // 权限弹框时间
        private const val PERMISSION_TEST_TIME_SUFFIX = "_test_time"

        // 权限是否可弹
        private const val APP_PERMISSION_TEST_DURATION = "app_permission_test_duration"

        // 弹窗
        private const val PLATFORM_PERMISSION_GUIDE_DIALOG = "platform_permission_guide_dialog"
    }
}
