/*
 * Handles the end and the start of an IM call. On disconnect it resumes TTS, stops the float
 * window, ringtone and vibration, and clears a matching pending incoming call. It then schedules a
 * short delayed job that shows the call on the next resumed activity. On connect it starts the
 * call timer and stops ringing. All async work runs on HitchImCallManager's scope, which holds at
 * most one delayed job at a time.
 */
package com.cytavel.hitch.business.im.call

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.imcallbundle.listener.ImCallListener
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.imcallbundle.remind.ImRingtoneManger
import com.cytavel.imcallbundle.remind.ImVibratorManager
import com.cytavel.imcallbundle.timer.ImCallTimer
import com.cytavel.imcallbundle.ui.ImCallOutActivity
import com.cytavel.imcallbundle.ui.ImReceivedCallActivity
import com.cytavel.imcallbundle.ui.floatview.ImCallFloatWindowService
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * im电话监听
 */

class HitchImCallListener(private val mContext: Context) : ImCallListener {

    override fun onCallDisconnected(info: ImCallUserInfo?) {
        //恢复TTS播报功能
        TTSServiceManager.resume(mContext)

        ImCallFloatWindowService.stopService(mContext)

        HitchImCallManager.getScope().launch {
            //处理结束通话
            handleCallDisconnected(mContext, info)
        }

        //清除挂起的来电信息
        if (HitchImCallManager.getPendingInfo()?.toUserId == info?.toUserId)
            HitchImCallManager.setPendingInfo(null)

        //关闭打电话震动铃声
        ImVibratorManager.stopVibrate()
        ImRingtoneManger.stopRing()
        //取消延时任务
        HitchImCallManager.getCallJob()?.cancel()
        //生成延时任务
        info?.let {
            val scope = HitchImCallManager.getScope()
            val job = scope.launch {
                // After 50 ms the top activity is read; if there is none or it is a call screen,
                // nothing happens, otherwise showCallOnResume runs once that activity is resumed.
                delay(50)
                //获取栈顶实例
                val activity = ActivityUtils.getTopActivity() ?: return@launch
                if (activity is ImReceivedCallActivity || activity is ImCallOutActivity) return@launch
                (activity as? LifecycleOwner)?.lifecycleScope?.launchWhenResumed {
                    showCallOnResume(activity, it)
                }
            }
            HitchImCallManager.setCallJob(job)
        }
    }

    override fun onCallConnected(info: ImCallUserInfo?) {
        ImCallTimer.start()

        HitchImCallManager.getScope().launch {
            //处理接听
            handleCallConnected(info)
        }
        //关闭打电话震动铃声
        ImVibratorManager.stopVibrate()
        ImRingtoneManger.stopRing()
    }
}
