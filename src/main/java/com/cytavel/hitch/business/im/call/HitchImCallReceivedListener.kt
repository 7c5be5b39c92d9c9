/*
 * Handles an incoming IM call: it pauses TTS, stops voice messages, resolves both avatars, and
 * starts vibration and ringtone. It then either shows the received-call screen or stores the call
 * info as pending in HitchImCallManager, where HitchImCallListener clears it again on disconnect.
 */
package com.cytavel.hitch.business.im.call

import android.content.Context
import android.os.Build

import com.blankj.utilcode.util.AppUtils
import com.cytavel.hitch.business.floatwindow.utils.HitchDriverFloatWindowUtils
import com.cytavel.hitch.business.userpage.getUserAvatarRes
import com.cytavel.hitch.event.HitchVoiceMessageEvent
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.imcallbundle.listener.ImCallReceivedListener
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.imcallbundle.remind.ImRingtoneManger
import com.cytavel.imcallbundle.remind.ImVibratorManager
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager

import org.greenrobot.eventbus.EventBus

/**
 * im电话监听接收
 */

class HitchImCallReceivedListener(private val mContext: Context): ImCallReceivedListener {
    override fun onCallReceived(info: ImCallUserInfo?) {
        //来电关闭语音播报
        TTSServiceManager.pause(mContext)
        //关闭语音消息
        EventBus.getDefault().post(HitchVoiceMessageEvent().apply { isStop = true })
        info?.run {
            fromAvatarRes = getUserAvatarRes(mContext, fromAvatarIndex)
            toAvatarRes = getUserAvatarRes(mContext, toAvatarIndex)
        }
        //来电震动铃声
        ImVibratorManager.startVibrate(mContext)
        ImRingtoneManger.startRing(mContext)

        // The call is deferred only when all three conditions hold: AppUtils.k() is false, the
        // device runs Android 10 (API 29) or later, and float-window permission is missing; the
        // ringtone and vibration keep running in that case.
        if (!AppUtils.k() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !HitchDriverFloatWindowUtils.hasFloatWindowPermission(mContext.applicationContext)) {
            HitchImCallManager.setPendingInfo(info)
            return
        }

        HitchImCallManager.setPendingInfo(null)
        ImCallManager.showReceivedCall(info)
    }
}
