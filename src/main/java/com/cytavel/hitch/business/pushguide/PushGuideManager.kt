/*
 * Decides when to guide the user to enable notifications, reports the enabled state to the server
 * and opens the system settings pages. A cached flag holds the last state seen; each check
 * compares against it and reports only changes through HitchAuxiliaryRepo in a coroutine. Two
 * throttles are kept in HitchSPConfig as the local midnight of the last show: one weekly for the
 * dialog, one daily for the tip. needRecheck is set by callers and consumed once by
 * recheckNotification, and notifyStatusChanged clears the cache and tells registered listeners.
 */
package com.cytavel.hitch.business.pushguide

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.format.DateUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.repo.HitchAuxiliaryRepo
import com.cytavel.hitch.utils.areNotificationsEnabled2
import com.cytavel.publicbundle.logger.Logger
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * 引导权限管理
 */
object PushGuideManager {

    /**
     * One day is 86,400,000 ms and one week 604,800,000 ms.
     */
    private const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L
    private const val ONE_WEEK_MILLIS = 7 * ONE_DAY_MILLIS

    interface PushGuideListener {
        fun onNotificationChanged()
    }

    /**
     * null means unknown, so the next check always differs from it and reports.
     */
    private var notificationEnabled: Boolean? = null
    private var needRecheck = false

    /**
     * A plain list with no locking; adding the same listener twice makes it get called twice.
     */
    private val listeners by lazy { ArrayList<PushGuideListener>(2) }

    private val coroutine by lazy { CoroutineSupport() }

    fun log(msg: String) {
        Logger.log("PushGuide", msg)
    }

    /**
     * 设置需要检查通知栏权限
     */
    fun setNeedRecheck(check: Boolean) {
        needRecheck = check
    }

    fun isNeedRecheck(): Boolean {
        return needRecheck
    }

    fun openNotificationSettings(context: Context) {
        val intent = Intent()
        try {
            //直接跳转通知设置页面
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            // API 26 and up use the Settings extras, 21 to 25 use the older extra names, and below
            // 21 no extras are added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.applicationInfo.uid)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            //无法跳转通知设置页面就直接跳转到应用信息页面
            try {
                // The fallback reuses the same intent, so extras from the first attempt stay on
                // it.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context.packageName, null)
                intent.putExtra("package", context.packageName)
                context.startActivity(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * 检查是否有推送通知的权限
     */
    fun checkNotificationEnabled(context: Context): Boolean {
        val enabled = context.areNotificationsEnabled2()
        // E.g. cache true, check finds false: cache becomes false and an update with false is
        // launched; a second check finding false sends nothing.
        if (notificationEnabled != enabled) {
            notificationEnabled = enabled
            coroutine.launch {
                HitchAuxiliaryRepo.updateUserPushStatus(enabled)
            }
        }
        log("checkNotificationEnable=$enabled")
        return enabled
    }

    /**
     * 推送通知状态改变
     */
    fun notifyStatusChanged() {
        // Resetting the cache to null means the next check reports the status to the server
        // again, whatever it finds.
        notificationEnabled = null
        listeners.forEach { it.onNotificationChanged() }
    }

    fun addListener(listener: PushGuideListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PushGuideListener) {
        listeners.remove(listener)
    }

    private fun saveDayStart(context: Context, key: String) {
        // Stores local midnight of today, not the current time, so the throttles count whole days.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        HitchSPConfig.getSpHandle(context).putLong(key, calendar.timeInMillis)
    }

    fun saveDailyShowTime(context: Context) {
        saveDayStart(context, HitchSPConfig.pushGuideTipKey())
    }

    fun saveLastShowTime(context: Context) {
        saveDayStart(context, HitchSPConfig.pushGuideDialogKey())
    }

    fun shouldShowWeekly(context: Context, isByUser: Boolean): Boolean {
        // Also runs the enabled check, so it may report to the server. E.g. saved midnight of day
        // 0: at 00:00:00.001 on day 7 the gap is one week plus 1 ms, so it returns true.
        return if (!checkNotificationEnabled(context)) {
            val showTime = HitchSPConfig.getSpHandle(context).getLong(HitchSPConfig.pushGuideDialogKey())
            System.currentTimeMillis() - showTime > ONE_WEEK_MILLIS
        } else false
    }

    fun shouldShowDaily(context: Context): Boolean {
        if (!checkNotificationEnabled(context)) {
            val saveTime = HitchSPConfig.getSpHandle(context).getLong(HitchSPConfig.pushGuideTipKey())
            // True at most until the tip is saved again within the same calendar day, and only
            // while notifications are off.
            return !DateUtils.isToday(saveTime)
        }
        return false
    }

    fun markNotificationEnabled() {
        // Sets the cache without reporting, so a later check that finds notifications on sends
        // nothing.
        notificationEnabled = true
    }

    fun recheckNotification(context: Context): Boolean {
        log("recheckNotificationAfterSetting:$needRecheck")
        if (needRecheck) {
            // Cleared before checking, so a second call returns false until setNeedRecheck(true)
            // is called again.
            needRecheck = false
            return checkNotificationEnabled(context)
        }
        return false
    }
}
