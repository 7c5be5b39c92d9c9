/*
 * Decides whether a driver flow may continue, first by requesting location permission and then by
 * choosing whether to show a settings dialog. The outcome is reported through PermissionCallback.
 * A caller enters through one of the two check methods. Each writes a pop_source code into
 * ubtParams, runs the platform location request, and on either result reads a process type from
 * the remote rule in MainConfigMgr, keyed by the permission level held and the trigger scene.
 * isShowLocalPermissionDialog turns that type into either a dialog, shown once the host is
 * resumed, or an immediate go-ahead. The last REMIND_ONLY show time is kept per user id in
 * HitchSPConfig preferences, which holds that dialog to once per 24 hours.
 */
package com.cytavel.vehicle.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.dialog.HitchLocalPermissionDialog
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

/**
 * The context is also the dialog host. The dialog is only shown when it is an AppCompatActivity,
 * and the show waits for the resumed state only when it is a LifecycleOwner.
 */
class DriverLocalPermissionDelegate(
    val context: Context?,
    val permissionCallback: PermissionCallback
) {

    /**
     * True only when strictly more than one day (86,400,000 ms) has passed; exactly one day gives
     * false. With the stored default of 0 for a user never reminded, the difference is the whole
     * current epoch time, so a first REMIND_ONLY dialog passes.
     */
    private fun isOver24H(lastShowTime: Long, nowTime: Long): Boolean {
        val diff = nowTime - lastShowTime
        val aday = 24 * 60 * 60 * 1000L
        return diff > aday
    }

    /**
     * Follows the remote rule with NO_DIALOG as the fallback. Granted and denied results go
     * through the same decision, because the process type is computed from the permissions held
     * when the result arrives, not from which callback fired.
     */
    fun checkDriverLocationPermission(triggerScene: String, ubtParams: HashMap<String, String>) {
        // With the grey release off (no flag or no rule config), no request is made and the caller
        // simply continues.
        if (isHitGrey().not()) {
            permissionCallback.onUserAllowPermissions()
            return
        }
        // Maps the scene to its analytics number. For example, "toPoiPageInDriverHome" gives 6,
        // and an unknown scene gives -1, which is still written out as "-1".
        val ubtSource = when (triggerScene) {
            ENTER_HITCH_HOMEPAGE -> {
                ENTER_HITCH_HOMEPAGE_UBT
            }
            CLICK_PUBLISH_IN_HITCH_HOMEPAGE -> {
                CLICK_PUBLISH_IN_HITCH_HOMEPAGE_UBT
            }
            CLICK_ORDER_CARD_IN_HITCH_HOMEPAGE -> {
                CLICK_ORDER_CARD_IN_HITCH_HOMEPAGE_UBT
            }
            CLICK_ADDRESS_IN_HITCH_HOMEPAGE -> {
                CLICK_ADDRESS_IN_HITCH_HOMEPAGE_UBT
            }
            CLICK_CONFIRM_PEER_IN_ORDER_TAKING -> {
                CLICK_CONFIRM_PEER_IN_ORDER_TAKING_UBT
            }
            CLICK_NO_ORDER_AUTO_RECEIVE_OPEN -> {
                CLICK_NO_ORDER_AUTO_RECEIVE_OPEN_UBT
            }
            CLICK_CARPOOL_AGAIN_RECEIVE_OPEN -> {
                CLICK_CARPOOL_AUTO_RECEIVE_OPEN_UBT
            }
            else -> -1
        }
        // ubtParams is changed in place, so the caller's map and the dialog, which receives the
        // same map, both see pop_source and later flow_type.
        ubtParams["pop_source"] = ubtSource.toString()
        // A null context makes the let yield null, so no request is made and the null check below
        // lets the caller continue.
        val permission = context?.let {
            PlatformPermission.create().requestLocation(
                it,
                it.getString(R.string.hitch_location_permission_dialog_title),
                it.getString(R.string.hitch_location_permission_dialog_sub_title),
                object : PlatformPermissionCallback {

                    // flow_type is only added once the request answers, so any dialog shown
                    // carries both analytics keys.
                    override fun onGranted(data: List<String>?) {
                        val processType = getLocalPermissionProcessType(triggerScene)
                        ubtParams["flow_type"] = processType.toString()
                        // context is a val and this callback only exists when it was non-null, so
                        // the !! sees the same value.
                        if (isShowLocalPermissionDialog(processType, context!!)) {
                            showLocalPermissionDriverSettingDialog(processType, context, ubtParams)
                            // Tells the caller its flow was interrupted. onUserAllowPermissions
                            // can still arrive later from the dialog's negative button.
                            permissionCallback.onShowPermissionSettingDialog()
                        } else {
                            permissionCallback.onUserAllowPermissions()
                        }
                        Logger.d(
                            "checkLocationPermission",
                            "onSuccess triggerScene = $triggerScene, processType = $processType"
                        )
                    }

                    // Handled like onGranted except that logging comes first. A denial whose rule
                    // resolves to NO_DIALOG still lets the caller proceed.
                    override fun onDenied(denied: List<String>?, partiGranted: List<String>?) {
                        val processType = getLocalPermissionProcessType(triggerScene)
                        ubtParams["flow_type"] = processType.toString()
                        Logger.d(
                            "checkLocationPermission",
                            "onDenied triggerScene = $triggerScene, processType = $processType"
                        )
                        if (isShowLocalPermissionDialog(processType, context!!)) {
                            showLocalPermissionDriverSettingDialog(processType, context, ubtParams)
                            permissionCallback.onShowPermissionSettingDialog()
                        } else {
                            permissionCallback.onUserAllowPermissions()
                        }
                    }
                }
            )
        }
        // A null permission here comes from the null-context path, and the caller is told to
        // continue.
        if (permission == null) {
            permissionCallback.onUserAllowPermissions()
        }
    }

    /**
     * Variant for callers that supply a fallback process type and dialog texts. Unlike
     * checkDriverLocationPermission, it runs no grey check, so a non-null context always leads to
     * a request. defaultFlowType takes the place of NO_DIALOG wherever the rule gives no answer.
     */
    fun checkDriverLocationPermissionWithDefault(
        triggerScene: String, defaultFlowType: Int,
        defaultTitle: String, defaultSubTitle: String,
        ubtParams: HashMap<String, String>
    ) {
        // Same scene-to-number mapping as in checkDriverLocationPermission. Both copies must
        // change together when a scene is added.
        val ubtSource = when (triggerScene) {
            ENTER_HITCH_HOMEPAGE -> {
                ENTER_HITCH_HOMEPAGE_UBT
            }
            CLICK_PUBLISH_IN_HITCH_HOMEPAGE -> {
                CLICK_PUBLISH_IN_HITCH_HOMEPAGE_UBT
            }
            CLICK_ORDER_CARD_IN_HITCH_HOMEPAGE -> {
                CLICK_ORDER_CARD_IN_HITCH_HOMEPAGE_UBT
            }
            CLICK_ADDRESS_IN_HITCH_HOMEPAGE -> {
                CLICK_ADDRESS_IN_HITCH_HOMEPAGE_UBT
            }
            CLICK_CONFIRM_PEER_IN_ORDER_TAKING -> {
                CLICK_CONFIRM_PEER_IN_ORDER_TAKING_UBT
            }
            CLICK_NO_ORDER_AUTO_RECEIVE_OPEN -> {
                CLICK_NO_ORDER_AUTO_RECEIVE_OPEN_UBT
            }
            CLICK_CARPOOL_AGAIN_RECEIVE_OPEN -> {
                CLICK_CARPOOL_AUTO_RECEIVE_OPEN_UBT
            }
            else -> -1
        }
        ubtParams["pop_source"] = ubtSource.toString()
        val permission = context?.let {
            PlatformPermission.create().requestLocation(
                it,
                it.getString(R.string.hitch_location_permission_dialog_title),
                it.getString(R.string.hitch_location_permission_dialog_sub_title),
                object : PlatformPermissionCallback {

                    override fun onGranted(data: List<String>?) {
                        val processType =
                            getLocalPermissionProcessTypeWithDefault(triggerScene, defaultFlowType)
                        ubtParams["flow_type"] = processType.toString()
                        if (isShowLocalPermissionDialog(processType, context!!)) {
                            // The caller's titles travel with the type, so a blank default lets
                            // the per-type resource text take over in getLocalPermissionTitles.
                            showLocalPermissionDriverSettingDialog(
                                processType,
                                Pair(defaultTitle, defaultSubTitle),
                                context,
                                ubtParams
                            )
                            permissionCallback.onShowPermissionSettingDialog()
                        } else {
                            permissionCallback.onUserAllowPermissions()
                        }
                        Logger.d(
                            "checkLocationPermission",
                            "onSuccess triggerScene = $triggerScene, processType = $processType"
                        )
                    }

                    override fun onDenied(denied: List<String>?, partiGranted: List<String>?) {
                        val processType =
                            getLocalPermissionProcessTypeWithDefault(triggerScene, defaultFlowType)
                        ubtParams["flow_type"] = processType.toString()
                        Logger.d(
                            "checkLocationPermission",
                            "onDenied triggerScene = $triggerScene, processType = $processType"
                        )
                        if (isShowLocalPermissionDialog(processType, context!!)) {
                            showLocalPermissionDriverSettingDialog(
                                processType,
                                Pair(defaultTitle, defaultSubTitle),
                                context,
                                ubtParams
                            )
                            permissionCallback.onShowPermissionSettingDialog()
                        } else {
                            permissionCallback.onUserAllowPermissions()
                        }
                    }
                }
            )
        }
        if (permission == null) {
            permissionCallback.onUserAllowPermissions()
        }
    }

    /**
     * 获取定位权限处理流程：已有后台定位权限时不弹窗(4)，否则取配置，默认不弹窗(4)
     */
    private fun getLocalPermissionProcessType(triggerType: String): Int {
        return if (context != null) {
            if (hasBackgroundLocationPermission(context)) {
                // 后台定位，直接放行
                NO_DIALOG
            } else {
                // Only fine location counts as the using-app level; a user holding coarse location
                // alone is looked up under the no-permission rules.
                val localPermission =
                    if (hasLocationPermission(context)) USING_LOCAL_PERMISSION else NO_LOCAL_PERMISSION
                // Read as level, then scene. For example, with fine location only and scene
                // "enterHitchHome", it reads
                // rule["onlyWhileUsingAppLocationPermission"]["enterHitchHome"]. A missing config,
                // level or scene gives NO_DIALOG (4).
                val processTypeMap =
                    MainConfigMgr.getLocationPermissionRule()?.get(localPermission)?.get(triggerType)
                        ?: NO_DIALOG
                processTypeMap
            }
        } else {
            // Without a context no permission state can be read, so no dialog is chosen.
            NO_DIALOG
        }
    }

    /**
     * 获取定位权限处理流程：已有后台定位权限时用外层传入值，否则取配置，默认外层传入值
     */
    private fun getLocalPermissionProcessTypeWithDefault(
        triggerType: String,
        defaultProcessType: Int
    ): Int {
        // Same lookup as getLocalPermissionProcessType, with defaultProcessType wherever that one
        // uses NO_DIALOG. For example, a default of 3 with no matching rule entry gives
        // REMIND_ONLY.
        return if (context != null) {
            if (hasBackgroundLocationPermission(context)) {
                // 已有后台定位权限，使用外层传入值
                defaultProcessType
            } else {
                val localPermission =
                    if (hasLocationPermission(context)) USING_LOCAL_PERMISSION else NO_LOCAL_PERMISSION
                val processTypeMap =
                    MainConfigMgr.getLocationPermissionRule()?.get(localPermission)?.get(triggerType)
                        ?: defaultProcessType
                processTypeMap
            }
        } else {
            defaultProcessType
        }
    }

    /**
     * Unless background location is reported as granted, types 1 and 2 show a dialog on every
     * check, type 3 shows one only after a day since this user's last recorded show, and 4 or any
     * other configured number never does.
     */
    private fun isShowLocalPermissionDialog(processType: Int, context: Context): Boolean {
        // 当前用户ID为key，记录展示弹窗的时间
        val localPermissionLastShowTimeKey = HitchSPConfig.KEY_LOCAL_PERMISSION_LAST_SHOW_TIME +
            DBAccessor.getInstance().getUserInfo().userNewId
        // 0 when nothing was stored for this user, which isOver24H treats as long ago.
        val lastTime = HitchSPConfig.getSp(context)
            .getLong(localPermissionLastShowTimeKey, 0L)
        // This background check goes through VehiclePermissionDelegate, not through this class's
        // companion function of the same name.
        val isGranted = VehiclePermissionDelegate.hasBackgroundLocationPermission(context)
        if (isGranted) {
            // 已经授予了后台定位权限, 不弹出弹窗
            return false
        }
        return when (processType) {
            STRICT_INTERCEPT -> true
            NOT_STRICT_INTERCEPT -> true
            // For example, a last show at 10:00 with now 09:00 the next day is 23 hours, so false;
            // at 10:01 the next day it is true.
            REMIND_ONLY -> isOver24H(lastTime, System.currentTimeMillis())
            else -> false
        }
    }

    /**
     * Refuses to show on a finishing Activity; a context that is not an Activity skips that guard.
     * The show is then routed through the lifecycle below.
     */
    private fun showLocalPermissionDriverSettingDialog(
        processType: Int,
        context: Context,
        ubtParam: HashMap<String, String>
    ) {
        val activity = context as? Activity
        if (activity != null && activity.isFinishing) {
            return
        }
        val lifecycleOwner = context as? LifecycleOwner
        val scope = lifecycleOwner?.lifecycleScope
        // launchWhenResumed returns a non-null Job, so the ?: branch runs only when the context is
        // not a LifecycleOwner, and then shows at once. The launched block waits while the
        // lifecycle is below RESUMED and is cancelled if it is destroyed first.
        scope?.launchWhenResumed {
            showPermissionSettingDriverDialogInternal(
                processType,
                context,
                ubtParam
            )
        } ?: showPermissionSettingDriverDialogInternal(
            processType,
            context, ubtParam
        )
    }

    /**
     * Same guard and deferral as the overload above, carrying the caller's default titles through
     * to the text lookup.
     */
    private fun showLocalPermissionDriverSettingDialog(
        processType: Int,
        defaultTitles: Pair<String, String>,
        context: Context,
        ubtParam: HashMap<String, String>
    ) {
        val activity = context as? Activity
        if (activity != null && activity.isFinishing) {
            return
        }
        val lifecycleOwner = context as? LifecycleOwner
        val scope = lifecycleOwner?.lifecycleScope
        scope?.launchWhenResumed {
            showPermissionSettingDriverDialogInternal(
                processType,
                defaultTitles,
                context,
                ubtParam
            )
        } ?: showPermissionSettingDriverDialogInternal(
            processType, defaultTitles,
            context, ubtParam
        )
    }

    /**
     * Builds the dialog with per-type resource titles; the flag given to newInstance is true only
     * for REMIND_ONLY.
     */
    private fun showPermissionSettingDriverDialogInternal(
        processType: Int,
        context: Context,
        ubtParam: HashMap<String, String>
    ) {
        val isForceOpenAutoReceive = processType == REMIND_ONLY
        val showDialogPair = getTitles(processType, context)
        val hitchLocalPermissionDialog = HitchLocalPermissionDialog.newInstance(isForceOpenAutoReceive)
            .setMainTitle(showDialogPair.first)
            .setSubTitle(showDialogPair.second)
            .setUbtParam(ubtParam)
            .setPositiveClickFunction {

            }
            .setNegativeClickFunction {
                // The negative button resumes the caller's flow, so after
                // onShowPermissionSettingDialog the caller may still receive
                // onUserAllowPermissions.
                permissionCallback.onUserAllowPermissions()
            }
            .setSettingsComebackFunction {

            }
        (context as? AppCompatActivity)?.let {
            // Only an AppCompatActivity supplies the supportFragmentManager used here; with any
            // other context the dialog is built but not shown.
            hitchLocalPermissionDialog.show(it.supportFragmentManager)
        }
        // isShowLocalPermissionDialog reads this value back, which holds REMIND_ONLY to one dialog
        // per 24 hours per user. The other types record nothing and show on every qualifying
        // check.
        if (processType == REMIND_ONLY) {
            //记录本次弹窗时间
            HitchSPConfig.getSp(context)
                .putLong(
                    HitchSPConfig.KEY_LOCAL_PERMISSION_LAST_SHOW_TIME +
                        DBAccessor.getInstance().getUserInfo().userNewId,
                    System.currentTimeMillis()
                )
        }
    }

    /**
     * Same as the overload above, except that the titles come from getLocalPermissionTitles.
     */
    private fun showPermissionSettingDriverDialogInternal(
        processType: Int,
        defaultTitles: Pair<String, String>,
        context: Context,
        ubtParam: HashMap<String, String>
    ) {
        val isForceOpenAutoReceive = processType == REMIND_ONLY
        // The text key is always DRIVER_NO_ORDER_AUTO_RECEIVE_Text_Map, not the trigger scene.
        // Every caller of the default variant therefore reads the remote texts stored under
        // "driverNoOrderOpenAutoReceive".
        val showDialogPair = getLocalPermissionTitles(
            processType,
            DRIVER_NO_ORDER_AUTO_RECEIVE_Text_Map,
            defaultTitles,
            context
        )
        val hitchLocalPermissionDialog = HitchLocalPermissionDialog.newInstance(isForceOpenAutoReceive)
            .setMainTitle(showDialogPair.first)
            .setSubTitle(showDialogPair.second)
            .setUbtParam(ubtParam)
            .setPositiveClickFunction {

            }
            .setNegativeClickFunction {
                permissionCallback.onUserAllowPermissions()
            }
            .setSettingsComebackFunction {

            }
        (context as? AppCompatActivity)?.let {
            hitchLocalPermissionDialog.show(it.supportFragmentManager)
        }
        if (processType == REMIND_ONLY) {
            //记录本次弹窗时间
            HitchSPConfig.getSp(context)
                .putLong(
                    HitchSPConfig.KEY_LOCAL_PERMISSION_LAST_SHOW_TIME +
                        DBAccessor.getInstance().getUserInfo().userNewId,
                    System.currentTimeMillis()
                )
        }
    }

    /**
     * 按处理流程获取定位弹窗的默认文案
     */
    private fun getTitles(processType: Int, context: Context): Pair<String, String> {
        // Only types 1, 2 and 3 reach here, because isShowLocalPermissionDialog returns false for
        // anything else. The else branch therefore serves REMIND_ONLY.
        return when (processType) {
            STRICT_INTERCEPT -> {
                Pair(
                    context.getString(R.string.hitch_driver_local_permission_strict_intercept_main_title),
                    context.getString(R.string.hitch_driver_local_permission_strict_intercept_sub_title)
                )
            }
            NOT_STRICT_INTERCEPT -> {
                Pair(
                    context.getString(R.string.hitch_driver_local_permission_not_strict_intercept_main_title),
                    context.getString(R.string.hitch_driver_local_permission_not_strict_intercept_sub_title)
                )
            }
            else -> {
                Pair(
                    context.getString(R.string.hitch_driver_local_permission_remind_only_main_title),
                    context.getString(R.string.hitch_driver_local_permission_remind_only_sub_title)
                )
            }
        }
    }

    /**
     * 获取定位弹窗文案：有配置时取配置，否则取外层传入的文案，外层文案为空时按处理流程取默认文案
     */
    private fun getLocalPermissionTitles(
        processType: Int,
        triggerType: String,
        defaultTitles: Pair<String, String>,
        context: Context
    ): Pair<String, String> {
        // Titles resolve in three steps: the caller's defaults first, then per-type resources if
        // either default is blank, then remote texts overriding each field on its own.
        var mainTitle = defaultTitles.first
        var subTitle = defaultTitles.second
        // Both titles are replaced together even if only one is blank. Defaults of ("Open
        // location", "") yield both strings from resources, not a mixed pair.
        if (defaultTitles.first.isBlank() || defaultTitles.second.isBlank()) {
            when (processType) {
                STRICT_INTERCEPT -> {
                    mainTitle =
                        context.getString(R.string.hitch_driver_local_permission_strict_intercept_main_title)
                    subTitle =
                        context.getString(R.string.hitch_driver_local_permission_strict_intercept_sub_title)
                }
                NOT_STRICT_INTERCEPT -> {
                    mainTitle =
                        context.getString(R.string.hitch_driver_local_permission_not_strict_intercept_main_title)
                    subTitle =
                        context.getString(R.string.hitch_driver_local_permission_not_strict_intercept_sub_title)
                }
                else -> {
                    mainTitle =
                        context.getString(R.string.hitch_driver_local_permission_remind_only_main_title)
                    subTitle =
                        context.getString(R.string.hitch_driver_local_permission_remind_only_sub_title)
                }
            }
        }
        // 有定位权限/无定位权限
        val localPermission =
            if (hasLocationPermission(context)) USING_LOCAL_PERMISSION_TEXT_MAP else NO_LOCAL_PERMISSION_TEXT_MAP
        // The text config uses its own level keys ending in TextMap, separate from the rule keys,
        // and is read as level, then scene, then "title" or "subTitle".
        val sceneTextMap =
            MainConfigMgr.getLocalPermissionRuleInfoTextMap()?.get(localPermission) as? HashMap<*, *>
        // A missing entry, or one that is not a HashMap, leaves the titles chosen above unchanged.
        val titleTextMap = sceneTextMap?.get(triggerType) as? HashMap<*, *>
        if (titleTextMap != null) {
            // 找到对应场景的文字
            mainTitle = titleTextMap["title"] as String? ?: mainTitle
            subTitle = titleTextMap["subTitle"] as String? ?: subTitle
        }
        return Pair(mainTitle, subTitle)
    }

    /**
     * Receives the outcome of a check: go ahead, or flow interrupted for a dialog.
     */
    interface PermissionCallback {
        // 定位权限检查通过，可继续后续流程
        fun onUserAllowPermissions()

        fun onUserDenied()

        // 由于需要弹窗，中断了流程
        fun onShowPermissionSettingDialog() {}
    }

    companion object {
        const val ENTER_HITCH_HOMEPAGE = "enterHitchHome"
        const val CLICK_CONFIRM_PEER_IN_ORDER_TAKING = "clickConfirmPeerInJourneyDetail"
        /**
         * Has the same string as CLICK_CONFIRM_PEER_IN_ORDER_TAKING, so the when branches and
         * remote rule lookups cannot tell the two apart; it also yields pop_source 7.
         */
        const val CLICK_CONFIRM_PEER_PACK_ORDER_TAKING = "clickConfirmPeerInJourneyDetail"
        const val CLICK_PUBLISH_IN_HITCH_HOMEPAGE = "publishOrderInDriverHome"
        const val CLICK_ORDER_CARD_IN_HITCH_HOMEPAGE = "clickOrderCardInDriverHome"
        const val CLICK_ADDRESS_IN_HITCH_HOMEPAGE = "toPoiPageInDriverHome"
        const val CLICK_NO_ORDER_AUTO_RECEIVE_OPEN = "clickNoOrderAutoReceiveOpen"
        const val CLICK_CARPOOL_AGAIN_RECEIVE_OPEN = "clickCarPoolAgainReceiveOpen"

        /**
         * Analytics numbers written as pop_source; unknown scenes get -1 instead.
         */
        const val ENTER_HITCH_HOMEPAGE_UBT = 3
        const val CLICK_PUBLISH_IN_HITCH_HOMEPAGE_UBT = 4
        const val CLICK_ORDER_CARD_IN_HITCH_HOMEPAGE_UBT = 5
        const val CLICK_ADDRESS_IN_HITCH_HOMEPAGE_UBT = 6
        const val CLICK_CONFIRM_PEER_IN_ORDER_TAKING_UBT = 7
        const val CLICK_NO_ORDER_AUTO_RECEIVE_OPEN_UBT = 8
        const val CLICK_CARPOOL_AUTO_RECEIVE_OPEN_UBT = 9

        /**
         * Level keys into the remote process-type rule, chosen by whether fine location is held.
         */
        const val USING_LOCAL_PERMISSION = "onlyWhileUsingAppLocationPermission"
        const val NO_LOCAL_PERMISSION = "noLocationPermission"
        const val USING_LOCAL_PERMISSION_TEXT_MAP =
            "onlyWhileUsingAppLocationPermissionTextMap"
        const val NO_LOCAL_PERMISSION_TEXT_MAP = "noLocationPermissionTextMap"
        /**
         * Scene key into the text config, used by the default-title variant whatever the actual
         * trigger scene.
         */
        const val DRIVER_NO_ORDER_AUTO_RECEIVE_Text_Map = "driverNoOrderOpenAutoReceive"
        const val DRIVER_CARPOOL_AUTO_RECEIVE_TEXT_MAP = "driverMatchCarpoolAgainOpenAutoReceive"

        /**
         * Levels returned by getCurrentLocationPermissionCode; a larger number means more access.
         */
        const val BACKGROUND_LOCATION_CODE = 2
        const val USING_APP_LOCATION_CODE = 1
        const val NO_LOCATION_CODE = 0

        // 强拦截
        const val STRICT_INTERCEPT = 1

        // 弱拦截
        const val NOT_STRICT_INTERCEPT = 2

        // 仅提示，24小时内最多弹一次
        const val REMIND_ONLY = 3

        // 不弹窗
        const val NO_DIALOG = 4

        // 返回当前定位权限等级：后台定位 > 使用期间定位 > 无定位
        fun getCurrentLocationPermissionCode(context: Context): Int {
            // Background is tested first because it also requires fine location. Testing fine
            // location first would report 1 for users who hold both.
            return if (hasBackgroundLocationPermission(context)) {
                BACKGROUND_LOCATION_CODE
            } else if (hasLocationPermission(context)) {
                USING_APP_LOCATION_CODE
            } else {
                NO_LOCATION_CODE
            }
        }

        fun hasLocationPermission(context: Context): Boolean {
            // Coarse location alone does not count as holding location permission.
            return AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // 检查是否有后台定位权限
        fun hasBackgroundLocationPermission(context: Context): Boolean {
            // Before Android 10 (Q) there is no separate background location permission, so it
            // counts as held. The result still requires fine location, so on older versions any
            // user with fine location counts as having background access and gets NO_DIALOG.
            val hasBackPermission =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    true
                } else {
                    AndPermission.hasPermissions(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                }
            val hasLocationPermission = hasLocationPermission(context)
            return hasLocationPermission && hasBackPermission
        }

        /**
         * 判断是否命中灰度
         */
        fun isHitGrey(): Boolean {
            // A missing rule config means the grey release is off.
            val locationPermissionRuleInfo = MainConfigMgr.getLocationPermissionRule() ?: run {
                Logger.d("checkLocationPermission", "是否命中灰度 locationPermissionRuleInfo == null")
                return false
            }
            Logger.d(
                "checkLocationPermission",
                "是否命中灰度 it.isNotEmpty() =  ${locationPermissionRuleInfo.isNotEmpty()}, driverAllowedOpenLocationPermissionV2 = ${HitchSp.getConfig().driverAllowedOpenLocationPermissionV2}"
            )
            // Needs both the local switch driverAllowedOpenLocationPermissionV2 and a non-empty
            // rule. With either missing the result is false, and checkDriverLocationPermission
            // then lets the caller continue without a request.
            return HitchSp.getConfig().driverAllowedOpenLocationPermissionV2 && locationPermissionRuleInfo.isNotEmpty()
        }
    }
}
