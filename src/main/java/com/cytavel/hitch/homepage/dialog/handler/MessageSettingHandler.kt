/*
 * Shows the message-setting guide dialog no more than once per a configured number of days.
 * getAlertDuration reads that interval from the config center. intercept compares it with the
 * stored last-shown time, then either finishes with a reason or asks the router for the dialog
 * service. After showing the dialog, it reports an exposure event, calls onShow and stores the
 * current time. Confirm then finishes the step, and cancel reports onDisappear.
 */
package com.cytavel.hitch.homepage.dialog.handler

import android.content.Context

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hitch.utils.getLastMsgSettingAlertTime
import com.cytavel.hitch.utils.setLastMsgSettingAlertTime
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.views.IMessageSettingDialogCallback
import com.cytavel.user.service.services.views.IMessageSettingDialogService

/**
 * des: 设置消息提醒开关
 */
class MessageSettingHandler : IHomeDialogHandler {

    companion object {
        private const val ALERT_DURATION_KEY = "message_set_alert_duration"
        private const val DEFAULT_ALERT_DURATION = 365
    }

    /**
     * A missing value, or one that toInt cannot parse, falls back to 365 days because the
     * exception is caught.
     */
    private fun getAlertDuration(): Int {
        return try {
            ConfigCenterManager.getInstance()
                .getModuleConfig("Platform")
                .getString(ALERT_DURATION_KEY, "$DEFAULT_ALERT_DURATION")
                ?.toInt() ?: DEFAULT_ALERT_DURATION
        } catch (e: Exception) {
            DEFAULT_ALERT_DURATION
        }
    }

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        val duration = getAlertDuration()
        val lastAlertTime = getLastMsgSettingAlertTime(context)
        // A stored time of 0 or less counts as never shown and skips the interval check.
        if (lastAlertTime > 0L &&
            System.currentTimeMillis() - lastAlertTime < duration * 24L * 60 * 60 * 1000
        ) {
            callback.finish("弹出的时间间隔小于配置中心的时间")
            return
        }
        HelloRouter.getService(IMessageSettingDialogService::class.java)?.run {
            getMessageSettingGuideDialog(context, object : IMessageSettingDialogCallback {
                override fun onConfirm() {
                    callback.finish()
                }

                override fun onCancel() {
                    callback.onDisappear()
                }
            }).show()
            reportExposure()
            callback.onShow()
            // The time is saved only after the dialog is shown, so a missing service does not
            // start the interval.
            setLastMsgSettingAlertTime(context)
        } ?: callback.finish("未找到弹窗实现")
    }

    private fun reportExposure() {
        val exposeEvent = ExposeEvent(
            "platform",
            "app_home_new",
            "Message_popup",
            "Message_popup",
            1
        )
        HiUBT.getInstance().track(exposeEvent)
    }
}
