/*
 * Decides whether to prompt the user to turn on system notifications, and shows that prompt
 * through a priority dialog queue. checkSystemNoticeSwitch reports the current permission state.
 * Only when notifications are off does it read a remote interval, compare it with the stored
 * last-shown time, and then either show the prompt at once or queue it until runPendingTasks has
 * opened the gate. The pending deque and the canRunPending flag in the companion object are the
 * state shared by these two entry points. showOpenTipsDialog builds the two-button dialog and
 * hands it to DialogPriorityShowUtil, whose show callback stores the timestamp that throttles the
 * next prompt.
 */
package com.cytavel.atlas.business.push.systemnotice

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.cytavel.atlas.utils.NotificationUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.utils.DateUtil
import java.text.SimpleDateFormat
import java.util.concurrent.ConcurrentLinkedDeque
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SystemNoticeHelperOld {

    companion object {
        private const val pushPopupIntervalKey = "push_popup_interval"
        /**
         * Starts false and is set true only by runPendingTasks; nothing here sets it back, so
         * after that first call every later prompt runs immediately instead of being queued.
         */
        private var canRunPending = false
        private const val defaultIntervalSeconds = 30
        /**
         * Holds prompts created before the gate opens; tasks are added from the coroutine and
         * polled from runPendingTasks.
         */
        private val pendingTasks = ConcurrentLinkedDeque<Runnable>()

        @JvmStatic
        fun runPendingTasks(context: Context) {
            // While a home dialog is visible the gate stays closed and queued prompts wait for a
            // later call.
            if (HomeDialog.isDialogShowing(context)) {
                return
            }
            canRunPending = true
            // Drains in insertion order; the safe call covers poll returning null if the deque
            // empties between the size check and the poll.
            while (pendingTasks.size > 0) {
                pendingTasks.poll()?.run()
            }
        }

        @JvmStatic
        fun checkSystemNoticeSwitch(context: Context, coroutine: CoroutineSupport) {
            if (HomeDialog.isDialogShowing(context)) {
                return
            }
            val enabled = NotificationUtils.isNotificationEnabled(context)
            // Reported on every call that gets past the home-dialog check, whether notifications
            // are on or off.
            reportPushSwitch(enabled)
            if (enabled) {
                return
            }
            coroutine.launch {
                // Falls back to 30 when the config value is null or toInt throws; for example
                // "abc" raises NumberFormatException, which is caught and yields 30.
                var interval =
                    try {
                        withContext(Dispatchers.IO) {
                            ConfigCenterManager.getInstance().getModuleConfig("Platform")
                                .getString(pushPopupIntervalKey, defaultIntervalSeconds.toString())
                        }?.toInt() ?: defaultIntervalSeconds
                    } catch (e: Exception) {
                        defaultIntervalSeconds
                    }
                // Written only by the dialog task's show callback, so this is the last time the
                // prompt actually appeared, not the last time it was checked.
                val lastTime = SPHandle.getInstance(context, "sp_system_notice_switch")
                    .getLong("key_sp_system_notice_switch_config_cache_time", 0L)
                // Never shown before, or the configured interval has passed since the last time
                if (lastTime == 0L || abs(DateUtil.getDiffFromNow(SimpleDateFormat(), lastTime)) > interval) {
                    val toDo = Runnable {
                        showOpenTipsDialog(context)
                    }
                    // Each check that passes the throttle creates its own task, so several checks
                    // before the gate opens each leave one queued prompt.
                    if (canRunPending) {
                        toDo.run()
                    } else {
                        pendingTasks.add(toDo)
                    }
                }
            }
        }

        private fun doNothing() {

        }

        private fun onOpenSwitchClicked(context: Context, view: View) {
            reportSwitchState("")
            HMUIDialogHelper.dismissDialog(view)
            SystemUtils.openNotificationSettings(context)
        }

        private fun onCloseSwitchClicked(view: View) {
            HMUIDialogHelper.dismissDialog(view)
            reportSwitchState("")
        }

        /**
         * Runs from the dialog's dismiss listener; the DialogInterface argument is unused and only
         * the task is passed back to DialogPriorityShowUtil.showTask.
         */
        private fun removeDialogTask(dialogTask: PriorityDialogTask, di: DialogInterface) {
            DialogPriorityShowUtil.showTask(dialogTask)
        }

        private fun showOpenTipsDialog(context: Context) {
            val builder = HMUIDialogHelper.Builder02(context)
            builder.setTitle(context.getString(R.string.app_str_notice_switch_close_tip_title))
            builder.setMessage(context.getString(R.string.app_str_notice_switch_close_tip_content))
            val buttonParams = IDialogContentProvider.ButtonParams()
            buttonParams.setText(context.getString(R.string.app_str_notice_switch_close_cancel_text))
            buttonParams.setType(1)
            // Both buttons dismiss the dialog and send the same click event; only the open button
            // also launches the system notification settings.
            buttonParams.setOnClickListener { onCloseSwitchClicked(it) }
            builder.addButton(buttonParams)
            val buttonParams2 = IDialogContentProvider.ButtonParams()
            buttonParams2.setText(context.getString(R.string.app_str_notice_switch_open))
            buttonParams2.setType(0)
            buttonParams2.setOnClickListener { onOpenSwitchClicked(context, it) }
            builder.addButton(buttonParams2)
            val dialog = builder.create()
            // Callbacks driven by the priority queue; ignore and dismissDialog both close the
            // dialog only if it is already showing, and both do nothing once the Activity is
            // finishing or destroyed.
            val dialogTask = object : PriorityDialogTask {
                override fun ignore() {
                    if (isContextGone(context)) return
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }

                override fun dismissDialog() {
                    if (isContextGone(context)) return
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }

                override fun show() {
                    if (isContextGone(context)) return
                    HiUBT.getInstance().track(PageViewEvent("platform", "apphomapage"))
                    // The time is stored before the dialog shows, so the throttle in
                    // checkSystemNoticeSwitch counts from the moment the prompt is displayed.
                    SPHandle.getInstance(context, "sp_system_notice_switch").putLong(
                        "key_sp_system_notice_switch_config_cache_time",
                        System.currentTimeMillis()
                    )
                    dialog.show()
                }

            }
            // Checked again because the Activity may have finished while the config was being read
            // and the dialog built.
            if (isContextGone(context)) return
            DialogPriorityShowUtil.showTask(context, 350, dialogTask)
            dialog.setOnDismissListener { di: DialogInterface ->
                removeDialogTask(
                    dialogTask,
                    di
                )
            }
        }

        private fun reportSwitchState(state: String) {
            val ubtEvent = ClickButtonEvent("platform", "apphomapage", "push_popup_clickbutton")
            val map = hashMapOf(
                "state" to state
            )
            ubtEvent.putAllBusinessInfo(map)
            HiUBT.getInstance().track(ubtEvent)
        }

        /**
         * Sends the same on/off state through two channels: a platform custom event with "1"/"0"
         * and a point event with "open"/"close".
         */
        private fun reportPushSwitch(enable: Boolean) {
            val map = hashMapOf(
                "pushswitch" to if (enable) "1" else "0"
            )
            UbtUtil.addPlatformCustomEvent("platform.info.push.appswitch", map)
            val pointEvent = BasePointUbtEvent("market_push_authority_status", "market")
            pointEvent.putBusinessInfo(
                "status",
                if (enable) "open" else "close"
            )
            HiUBT.getInstance().track(pointEvent)
        }

        private fun isContextGone(context: Context): Boolean {
            // A context that is not an Activity is never treated as gone, so dialog calls for it
            // always proceed.
            return context is Activity && (context.isDestroyed || context.isFinishing)
        }
    }

}
