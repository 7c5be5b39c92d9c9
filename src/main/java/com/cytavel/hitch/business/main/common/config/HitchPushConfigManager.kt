/*
 * Shows a notification-permission tip at most once per calendar day, when the main config enables
 * it and notifications are off. checkNotificationShown reads the main config and calls
 * showTipIfNeeded, which stores the current time in shared preferences. After 2 s it calls
 * onTipShown, and 10 s after that onTipDismissed. All callers share both handlers, so
 * cancelPendingTips drops every pending show and dismiss.
 */
package com.cytavel.hitch.business.main.common.config

import android.content.Context
import android.os.Handler
import android.text.format.DateUtils
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.utils.areNotificationsEnabled2

object HitchPushConfigManager {

    interface Listener {
        fun onTipShown()
        fun onTipDismissed()
    }

    const val shortDelayMillis: Long = 200
    const val mediumDelayMillis: Long = 800
    private const val notificationTipDelayMillis: Long = 2000
    private const val dismissDelayMillis: Long = 10000

    /**
     * A no-argument Handler binds to the Looper of the thread that first touches this object, so
     * the listener callbacks run on that thread.
     */
    private val tipHandler = Handler()
    private val dismissHandler = Handler()

    /**
     * 上次显示推送通知引导的时间
     */
    private const val notificationTipKey = "hitch_show_notification_tip"

    private fun showTipIfNeeded(context: Context, listener: Listener) {
        // When notifications are already on, the listener gets onTipDismissed immediately so the
        // caller can carry on.
        if (areNotificationsEnabled2(context)) {
            listener.onTipDismissed()
            return
        }
        // 每天最多显示一次
        if (DateUtils.isToday(HitchSPConfig.getInstance(context).getLong(notificationTipKey, 0L))) {
            return
        }
        // The timestamp is saved before the delayed show is posted. If cancelPendingTips removes
        // the show, the tip still counts as shown for today.
        HitchSPConfig.getInstance(context).putLong(notificationTipKey, System.currentTimeMillis())
        tipHandler.postDelayed({
            listener.onTipShown()
            dismissHandler.postDelayed({ listener.onTipDismissed() }, dismissDelayMillis)
        }, notificationTipDelayMillis)

    }

    /**
     * Suspends while MainConfigMgr loads the config. A null config, or a switch that is not true,
     * shows nothing and calls no listener method.
     */
    suspend fun checkNotificationShown(context: Context, listener: Listener) {
        val mainConfigInfo = MainConfigMgr.getConfig(context)
        if (mainConfigInfo?.pushGuidSwitch == true) {
            showTipIfNeeded(context, listener)
        }
    }

    fun cancelPendingTips() {
        tipHandler.removeCallbacksAndMessages(null)
        dismissHandler.removeCallbacksAndMessages(null)
    }
}
