/*
 * Places an outgoing IM voice call. It stops voice messages, pauses TTS and prepares the call
 * state. It then sends a push request naming the initiator and invitee and fills in both avatar
 * resources. Finally it hands the call to ImCallManager with the given vendor.
 */
package com.cytavel.hitch.business.im.call

import android.content.Context

import com.cytavel.hitch.business.im.call.model.api.ImVoiceCallPushRequest
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.business.userpage.getUserAvatarRes
import com.cytavel.hitch.event.HitchVoiceMessageEvent
import com.cytavel.imbundle.ImManager
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager

import org.greenrobot.eventbus.EventBus

/**
 * 拨打实时语音
 */
internal suspend fun realCall(mContext: Context, info: ImCallUserInfo, vendor: Int) {

    //关闭语音消息
    EventBus.getDefault().post(HitchVoiceMessageEvent().apply { isStop = true })
    TTSServiceManager.pause(mContext)
    HitchImCallManager.prepareCall(info)

    val imCallPushRequest = ImVoiceCallPushRequest().apply {
        initiator = ImManager.getCurrentUserId()
        invitee = info.toUserId
        nickName = info.fromNickname
    }
    // This suspends until the push request returns, and the call itself is handed to ImCallManager
    // only after that.
    HitchImRepo.imCallPushRequest(imCallPushRequest)
    info.run {
        fromAvatarRes = getUserAvatarRes(mContext, fromAvatarIndex)
        toAvatarRes = getUserAvatarRes(mContext, toAvatarIndex)
    }
    ImCallManager.call(vendor, info)
}
