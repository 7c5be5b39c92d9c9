/*
 * Stores the driver float window's on/off status and setting for each user, and decides when two
 * prompts may run: a spoken announcement for each order and a dialog limited to a number of
 * showings per day. Each check launches a coroutine and reads a JSON record from the HitchSPConfig
 * store. It compares that record against a limit from the cached main config, or a default, then
 * invokes the caller's callback when allowed and writes back an updated record. The status,
 * setting and speak records use keys suffixed with the current user id. The display-times record
 * uses one fixed key shared by all users.
 */
package com.cytavel.hitch.business.floatwindow.config

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.floatwindow.model.HitchFloatWindowSetting
import com.cytavel.hitch.business.floatwindow.model.HitchSpeakTtsInfo
import com.cytavel.hitch.business.floatwindow.model.HitchStartAppTimesInfo
import com.cytavel.hitch.business.floatwindow.utils.HitchDriverFloatWindowUtils
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.launch
import org.joda.time.DateTime

object HitchDriverFloatWindowConfigManager {

    private const val DISPLAY_TIMES_KEY = "driver_float_window_dialog_today_display_times"
    private const val STATUS_KEY = "driver_float_window_status"
    private const val LAST_SPEAK_TIME_KEY = "driver_background_last_speak_time"
    private const val SETTING_KEY = "driver_float_window_setting"

    // The display-times check runs only once per process
    private var displayCheckPending = true

    /**
     * Invokes canSpeak at most once per call: when no record exists, or when more than the
     * interval has passed since the last save and this orderId is not yet in the list. Each save
     * stamps the current time, so each spoken order restarts the interval. For example, with the 8
     * hour default (28,800,000 ms), a second order 3 hours after the first is skipped.
     */
    fun checkSpeakTts(context: Context, orderId: String, canSpeak: (() -> Unit)?) {
        // Falls back to a new CoroutineSupport when none is registered for this context.
        val coroutineSupport = HitchCoroutineSupportManager.getCoroutineSupport(context) ?: CoroutineSupport()
        coroutineSupport.launch {
            // Without a cached account nothing is spoken and nothing is recorded.
            if (!HitchDriverFloatWindowUtils.hasCachedAccount()) {
                return@launch
            }
            val speakTtsInfo = getSpeakTtsInfo(context)
            if (speakTtsInfo == null) {
                canSpeak?.invoke()
                saveSpeakTts(context, arrayListOf(orderId))
                return@launch
            }
            val currentTimeMillis = System.currentTimeMillis()
            val time = speakTtsInfo.time
            val mainConfig = MainConfigMgr.getCachedMainConfig(context)
            // Defaults to 8 hours when not configured or not a number
            var intervalTime = 8 * 60 * 60 * 1000L
            val backgroundStartTime = mainConfig?.floatWindowConfig?.driverFloatWindowSpeakTtsTimes?.toLongOrNull()
            if (backgroundStartTime != null) {
                intervalTime = backgroundStartTime
            }
            if (currentTimeMillis - time > intervalTime) {
                // An order already in the saved list is not announced again, and the list is
                // carried into the next save, growing with each new order.
                if (!speakTtsInfo.orderIds.contains(orderId)) {
                    canSpeak?.invoke()
                    speakTtsInfo.orderIds.add(orderId)
                    saveSpeakTts(context, speakTtsInfo.orderIds)
                }
            }
        }
    }

    /**
     * displayCheckPending is cleared before the coroutine starts, so later calls in this process
     * return at once even if the account check inside then stops early.
     */
    fun checkDisplayTimes(context: Context, canDisplay: (() -> Unit)?) {
        if(!displayCheckPending) {
            return
        }
        displayCheckPending = false
        val coroutineSupport = HitchCoroutineSupportManager.getCoroutineSupport(context) ?: CoroutineSupport()
        coroutineSupport.launch {
            if (!HitchDriverFloatWindowUtils.hasCachedAccount()) {
                return@launch
            }
            val displayTimesInfo = getDisplayTimesInfo(context)
            if (displayTimesInfo == null) {
                canDisplay?.invoke()
                saveDisplayTimes(context, 1)
                return@launch
            }
            //判断之前展示日期，跟今日是否不是同一天
            val judgeDate = DateTime(displayTimesInfo.currentTimeMillis)

            // With the default limit of 2 and a stored count of 1 from today, the dialog shows and
            // 2 is saved; the next check finds 2 < 2 false and shows nothing. A record from an
            // earlier day resets the count to 1.
            if (HitchDateUtils.isToday(judgeDate)) {
                val todayDisplayTimes = displayTimesInfo.currentDisplayTimes
                var startAppTimes = 2
                val mainConfig = MainConfigMgr.getCachedMainConfig(context)
                val backgroundStartTimeConfig =
                    mainConfig?.floatWindowConfig?.driverFloatWindowStartAppTimes?.toIntOrNull()
                if (backgroundStartTimeConfig != null) {
                    startAppTimes = backgroundStartTimeConfig
                }
                if (todayDisplayTimes < startAppTimes) {
                    canDisplay?.invoke()
                    saveDisplayTimes(context, displayTimesInfo.currentDisplayTimes + 1)
                }
            } else {
                canDisplay?.invoke()
                saveDisplayTimes(context, 1)
            }
        }
    }

    /**
     * A null result is treated by checkDisplayTimes as no earlier display, so the dialog shows and
     * the count starts at 1.
     */
    suspend fun getDisplayTimesInfo(context: Context?): HitchStartAppTimesInfo? {
        return JsonWrapper.fromJson(
            HitchSPConfig.getSpHandle(context).getString(DISPLAY_TIMES_KEY),
            HitchStartAppTimesInfo::class.java
        )
    }

    /**
     * Replaces the whole record with the given count and the current time; if serialization gives
     * null, an empty string is stored.
     */
    private suspend fun saveDisplayTimes(context: Context?, timesInfo: Int) {
        val startAppTimesInfo = HitchStartAppTimesInfo()
        startAppTimesInfo.currentDisplayTimes = timesInfo
        startAppTimesInfo.currentTimeMillis = System.currentTimeMillis()
        HitchSPConfig.getSpHandle(context)
            .putString(DISPLAY_TIMES_KEY, JsonWrapper.toJson(startAppTimesInfo) ?: "")
    }

    /**
     * Also reports the new value as a click event, "1" for on and "0" for off.
     */
    fun setFloatWindowStatus(context: Context, status: Boolean) {
        HitchSPConfig.getSpHandle(context).putBoolean(getStatusKey(), status)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_FLOAT_PERMISSION_FUNCTION,
            "float_status" to if (status) "1" else "0",
        )
    }

    /**
     * False until a status has been saved for the current user id.
     */
    fun isFloatWindowEnabled(context: Context): Boolean {
        return HitchSPConfig.getSpHandle(context).getBoolean(getStatusKey(), false)
    }

    /** The driver's float window setting, per user; a default (all off) until one is saved. */
    fun getFloatWindowSetting(context: Context?): HitchFloatWindowSetting {
        return JsonWrapper.fromJson(
            HitchSPConfig.getSpHandle(context).getString(getSettingKey()),
            HitchFloatWindowSetting::class.java
        ) ?: HitchFloatWindowSetting()
    }

    fun saveSetting(context: Context?, setting: HitchFloatWindowSetting) {
        HitchSPConfig.getSpHandle(context).putString(getSettingKey(), JsonWrapper.toJson(setting) ?: "")
    }

    /**
     * The key is rebuilt on each call from the current user id, so after a user switch a different
     * stored value is read.
     */
    private fun getSettingKey(): String = SETTING_KEY + "_" + DBAccessor.getInstance().getUserDBAccessor().getUserId()

    private fun getStatusKey(): String {
        return STATUS_KEY + "_" + DBAccessor.getInstance().getUserDBAccessor().getUserId()
    }

    /**
     * Stamps the current time, so the interval in checkSpeakTts counts from the latest save, not
     * from the first one.
     */
    private suspend fun saveSpeakTts(context: Context?, orderIds: ArrayList<String>) {
        val speakTtsInfo = HitchSpeakTtsInfo()
        speakTtsInfo.time = System.currentTimeMillis()
        speakTtsInfo.orderIds = orderIds
        HitchSPConfig.getSpHandle(context)
            .putString(getSpeakTtsKey(), JsonWrapper.toJson(speakTtsInfo) ?: "")
    }

    private fun getSpeakTtsKey(): String {
        return LAST_SPEAK_TIME_KEY + "_" + DBAccessor.getInstance().getUserDBAccessor().getUserId()
    }

    /**
     * A null result makes checkSpeakTts speak at once and start a new list holding only that
     * order.
     */
    suspend fun getSpeakTtsInfo(context: Context?): HitchSpeakTtsInfo? {
        return JsonWrapper.fromJson(
            HitchSPConfig.getSpHandle(context).getString(getSpeakTtsKey()),
            HitchSpeakTtsInfo::class.java
        )
    }
}
