/*
 * Shows the update prompt only when the top activity is allowed. If canShowUpdateActs is empty or
 * contains the top activity, the prompt opens at once. Otherwise a main-looper handler re-checks
 * every retryCheckCanUpdateActInterval ms until the activity is allowed or the retry limit is hit.
 * At the limit it calls showCallback.onAbort().
 */
package com.cytavel.versionupdate.module.prompter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.view.activity.state.AppState

abstract class BaseUpdatePrompter : IUpdatePrompter {
    /**
     * Assigned in showPrompt before any message is sent, so the handler never reads it
     * uninitialised.
     */
    private lateinit var mUpdateInfo : UpdateInfo
    private var reTryTimes = 0
    var showCallback: IPrompterShowCallback? = null
    private val DELAY_SEND_ACTION = 1

    private val delaySendHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == DELAY_SEND_ACTION) {
                // Counted before the check; with a limit of 3 the first message makes 1 and
                // checks, the second makes 2 and checks, the third makes 3 and aborts, so only two
                // checks happen.
                reTryTimes++
                if (reTryTimes >= InitDataHolder.appConfig.maxCheckCanUpdateActRetryCount) {
                    removeCallbacksAndMessages(null)
                    showCallback?.onAbort()
                    return
                }
                InitDataHolder.appConfig.canShowUpdateActs.let { hm ->
                   if(hm.isNotEmpty() && !hm.containsKey(AppState.getInstance().getTopActivity())) {
                       sendEmptyMessageDelayed(
                           DELAY_SEND_ACTION,
                           InitDataHolder.appConfig.retryCheckCanUpdateActInterval.toLong()
                       )
                   } else {
                       // Opens with the application context from InitDataHolder, not the context
                       // passed to showPrompt; the !! throws if it is unset.
                       showPromptActivity(InitDataHolder.context!!, mUpdateInfo)
                       removeCallbacksAndMessages(null)
                   }
                }
            }
        }
    }

    override fun showPrompt(context: Context, updateInfo: UpdateInfo) {
        // Resets the retry count so each new prompt gets the full number of attempts.
        reTryTimes = 0
        mUpdateInfo = updateInfo
        InitDataHolder.appConfig.canShowUpdateActs.let { hm ->
            if(hm.isNotEmpty() && !hm.containsKey(AppState.getInstance().getTopActivity())) {
                // Not delayed: the first re-check runs on the next main-looper pass and counts as
                // a retry.
                delaySendHandler.sendEmptyMessage(DELAY_SEND_ACTION)
            } else {
                showPromptActivity(InitDataHolder.context!!, mUpdateInfo)
                delaySendHandler.removeCallbacksAndMessages(null) //因为在正确的界面被弹窗，后续的任务都清除
            }
        }
    }

    abstract fun showPromptActivity(context: Context, updateInfo: UpdateInfo)

}
