/*
 * Acts as the single entry point for voice calls: it keeps the application Context and passes call
 * operations to one ImCallStrategy, which starts as an ImRongCallStrategy. init must run first,
 * because the activity launches and the ringtone need the stored Context and are silently skipped
 * while it is null. An outgoing call begins in onCallStateChanged, which opens the call-out
 * screen, starts the ringtone and asks the strategy to start the call. The in-call flag changes
 * only when a caller uses setCallStatus.
 */
package com.cytavel.imcallbundle

import android.content.Context
import android.telephony.TelephonyManager
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.imcallbundle.listener.ImCallListener
import com.cytavel.imcallbundle.listener.ImCallReceivedListener
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.imcallbundle.permission.ImCallPermissionDelegate
import com.cytavel.imcallbundle.remind.ImRingtoneManger
import com.cytavel.imcallbundle.strategy.ImCallStrategy
import com.cytavel.imcallbundle.strategy.ImRongCallStrategy
import com.cytavel.imcallbundle.ui.ImCallOutActivity
import com.cytavel.imcallbundle.ui.ImReceivedCallActivity

object ImCallManager {
    private var appContext: Context? = null
    private var callStrategy: ImCallStrategy = ImRongCallStrategy()

    /**
     * 通话状态，1 表示通话中
     */
    private var callStatus: Int = 0

    /**
     * 初始化
     */
    fun init(context: Context) {
        // Only the application Context is stored, so keeping it in this singleton does not hold an
        // Activity in memory.
        appContext = context.applicationContext
        callStrategy.init()
    }

    /**
     * 添加通话监听
     */
    fun addCallListener(listener: ImCallListener?) {
        callStrategy.addCallListener(listener)
    }

    /**
     * 添加通话专用监听
     */
    fun addCallReceivedListener(listener: ImCallReceivedListener?) {
        callStrategy.setReceivedCallListener(listener)
    }

    /**
     * 打开接听电话界面
     */
    fun openReceivedCallActivity(imUserInfo: ImCallUserInfo?) {
        appContext?.let {
            ImReceivedCallActivity.start(it,imUserInfo)
        }
    }

    /**
     * 释放通话监听
     */
    fun release() {
        callStrategy.release()
    }

    /**
     * 接听电话
     */
    fun accept() {
        callStrategy.acceptCall()
    }

    /**
     * 设置麦克风是否可用
     */
    fun setMicEnabled(enabled: Boolean) {
        callStrategy.setLocalAudioEnabled(enabled)
    }

    /**
     *  设置是否为外放
     */
    fun setVoiceEnabled(enabled: Boolean) {
        callStrategy.setSpeakerphoneEnabled(enabled)
    }

    /**
     *  挂断电话
     */
    fun stop() {
        callStrategy.hangUpCall()
    }

    /**
     *  停止监听
     */
    fun destroy() {
        callStrategy.registerReceivedCallListener()
    }

    /**
     * 移除通话监听
     */
    fun removeCallListener(listener: ImCallListener?) {
        callStrategy.removeCallListener(listener)
    }

    /**
     * 设置是否为静音
     */
    fun setVoiceMuted(muted: Boolean) {
        // Muting is the inverse of enabling local audio, so setVoiceMuted(true) has the same
        // effect as setMicEnabled(false).
        callStrategy.setLocalAudioEnabled(!muted)
    }

    /**
     * 检查录音权限，优先使用栈顶 Activity，否则使用应用 Context
     */
    fun receiverCheckPermission(){
        val context:Context? = ActivityUtils.getTopActivity() ?: appContext
        context?.let {
            // Either result goes to the current strategy through onPermissionResult, and the
            // strategy is read through getStrategy only when the callback fires.
            ImCallPermissionDelegate.checkAudioPermission(it, object : ImCallPermissionDelegate.PermissionCallback {
                override fun onGranted() {
                    getStrategy().onPermissionResult(true)
                }

                override fun onDenied() {
                    getStrategy().onPermissionResult(false)
                }
            })
        }
    }

    fun setCallStatus(callStatus: Int) {
        this.callStatus = callStatus
    }

    /**
     * Only the value 1 counts as being in a call, so any other status, including the initial 0,
     * reads as not in a call.
     */
    fun isInCall() : Boolean = callStatus == 1

    @JvmStatic
    fun getStrategy() = callStrategy

    /**
     *  电话拨打
     */
    fun onCallStateChanged(state: Int, imCallUserInfo: ImCallUserInfo) {
        appContext?.let {
            when (state) {
                // Only CALL_STATE_RINGING is handled, and every other state does nothing. The
                // call-out screen opens first, then the ringtone starts, and then the strategy
                // starts the call.
                TelephonyManager.CALL_STATE_RINGING -> {
                    openCallOutActivity(imCallUserInfo)
                    ImRingtoneManger.startRingtone(it)
                    callStrategy.startCall(imCallUserInfo)
                }
            }
        }
    }

    /**
     * 打开正在拨打的电话页面
     */
    private fun openCallOutActivity(imUserInfo: ImCallUserInfo) {
        appContext?.let {
            ImCallOutActivity.start(it,imUserInfo)
        }
    }
}
