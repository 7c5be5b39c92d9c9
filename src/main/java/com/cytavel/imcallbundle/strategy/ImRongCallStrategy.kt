/*
 * Implements the call contract on the RongCloud call library for one-to-one audio calls. init
 * installs a VoIP listener that fans connect and disconnect events out to the registered
 * ImCallListeners, updates ImCallManager's call status and tracks analytics events. Call details
 * travel as JSON in the session's extra field: startCall serializes the ImCallUserInfo, and the
 * callbacks parse it back. Accepting, hanging up, speaker and microphone calls act on the
 * library's current session through its singleton.
 */
package com.cytavel.imcallbundle.strategy

import android.media.MediaRecorder
import android.util.Log
import android.view.SurfaceView
import cn.rongcloud.rtc.api.RCRTCConfig
import com.cytavel.hiubt.HiUBT
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.imcallbundle.listener.ImCallListener
import com.cytavel.imcallbundle.listener.ImCallReceivedListener
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.imcallbundle.ubt.ExposeUbtLogValues
import com.cytavel.publicbundle.utils.JsonUtils
import io.rong.calllib.IRongCallListener
import io.rong.calllib.IRongReceivedCallListener
import io.rong.calllib.RongCallClient
import io.rong.calllib.RongCallCommon
import io.rong.calllib.RongCallSession
import io.rong.imlib.model.Conversation

class ImRongCallStrategy : ImCallStrategy {

    /**
     * Notified in insertion order; addCallListener's equals check keeps duplicates out.
     */
    private val callListeners: MutableList<ImCallListener> = ArrayList()
    private var receivedListener: ImCallReceivedListener? = null

    /**
     * Must run before calls are placed or received, because the VoIP listener that drives every
     * callback below is installed only here.
     */
    override fun init() {
        val builder = RCRTCConfig.Builder.create()
        builder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
        RongCallClient.getInstance()?.setRTCConfig(builder)
        //语音通话设置 默认使用听筒
        RongCallClient.getInstance()?.setEnableSpeakerphone(false)
        RongCallClient.getInstance()?.setVoIPCallListener(object : IRongCallListener {
            private val TAG = "IRongCallListener"

            override fun onAudioLevelReceive(p0: HashMap<String, String>?) {
                Log.i(TAG, "onAudioLevelReceive");
            }

            override fun onAudioLevelSend(p0: String?) {
                Log.i(TAG, "onAudioLevelSend");
            }

            override fun onCallConnected(session: RongCallSession?, videoView: SurfaceView?) {
                Log.i(TAG, "onCallConnected");
                // Rebuilds the ImCallUserInfo that startCall stored in the session extra, then
                // stamps the session id as roomId (empty without a session). When parsing yields
                // null, listeners receive null.
                val info = JsonUtils.fromJson(session?.extra, ImCallUserInfo::class.java)
                info?.roomId = session?.sessionId ?: ""

                if (callListeners.isNotEmpty()) {
                    callListeners.forEach { listener ->
                        listener.onCallStarted(info)
                    }
                }
                HiUBT.getInstance().track(ExposeUbtLogValues.HITCH_IM_CALL_OUT_ACCEPT)
            }

            override fun onCallDisconnected(session: RongCallSession?, reason: RongCallCommon.CallDisconnectedReason?) {
                Log.i(TAG, "onCallDisconnected for reason: ${reason?.value}");
                val info = JsonUtils.fromJson(session?.extra, ImCallUserInfo::class.java)
                // A missing reason becomes 0, which matches neither tracked branch below.
                info?.disconnectedReason = reason?.value ?: 0
                info?.roomId = session?.sessionId ?: ""

                if (callListeners.isNotEmpty()) {
                    callListeners.forEach { listener ->
                        listener.onCallEnded(info)
                    }
                }

                ImCallManager.setCallStatus(0)
                // Reason 3 tracks the outgoing end event and 13 the incoming one; any other value
                // tracks nothing. The status reset above happens regardless.
                when (info?.disconnectedReason) {
                    3 -> HiUBT.getInstance().track(ExposeUbtLogValues.HITCH_IM_CALL_OUT_END)
                    13 -> HiUBT.getInstance().track(ExposeUbtLogValues.HITCH_IM_CALL_IN_END)
                }
            }

            override fun onCallOutgoing(session: RongCallSession?, videoView: SurfaceView?) {
                Log.i(TAG, "onCallOutgoing");
                // Sets the same status value as onReceivedCall; onCallDisconnected sets it back to
                // 0.
                ImCallManager.setCallStatus(1)
            }

            override fun onError(error: RongCallCommon.CallErrorCode?) {
                Log.i(TAG, "onError error code: ${error?.value}");
                // Adds the error code text as business info on the tracked value before tracking
                // it. The error does not reach callListeners or change the call status.
                HiUBT.getInstance().track(ExposeUbtLogValues.HITCH_IM_CALL_OUT_END_EXCEPTION.apply {
                    putBusinessInfo("error", "onError error code: ${error?.value}")
                })
            }

            override fun onFirstRemoteVideoFrame(p0: String?, p1: Int, p2: Int) {
                Log.i(TAG, "onFirstRemoteVideoFrame");
            }

            override fun onMediaTypeChanged(p0: String?, p1: RongCallCommon.CallMediaType?, p2: SurfaceView?) {
                Log.i(TAG, "onMediaTypeChanged");
            }

            override fun onNetworkReceiveLost(p0: String?, p1: Int) {
                Log.i(TAG, "onNetworkReceiveLost");
            }

            override fun onNetworkSendLost(p0: Int, p1: Int) {
                Log.i(TAG, "onNetworkSendLost");
            }

            override fun onRemoteCameraDisabled(p0: String?, p1: Boolean) {
                Log.i(TAG, "onRemoteCameraDisabled");
            }

            override fun onRemoteMicrophoneDisabled(p0: String?, p1: Boolean) {
                Log.i(TAG, "onRemoteMicrophoneDisabled");
            }

            override fun onRemoteUserInvited(p0: String?, p1: RongCallCommon.CallMediaType?) {
                Log.i(TAG, "onRemoteUserInvited");
            }

            override fun onRemoteUserJoined(userId: String?, mediaType: RongCallCommon.CallMediaType?, userType: Int, videoView: SurfaceView?) {
                Log.i(TAG, "onRemoteUserJoined");
                // The incoming-accept event is tracked here when a remote user joins; the
                // outgoing-accept event is tracked in onCallConnected.
                HiUBT.getInstance().track(ExposeUbtLogValues.HITCH_IM_CALL_IN_ACCEPT)
            }

            override fun onRemoteUserLeft(userId: String?, reason: RongCallCommon.CallDisconnectedReason?) {
                Log.i(TAG, "onRemoteUserLeft");
            }

            override fun onRemoteUserPublishVideoStream(p0: String?, p1: String?, p2: String?, p3: SurfaceView?) {
                Log.i(TAG, "onRemoteUserPublishVideoStream");
            }

            override fun onRemoteUserRinging(p0: String?) {
                Log.i(TAG, "onRemoteUserRinging");
            }

            override fun onRemoteUserUnpublishVideoStream(p0: String?, p1: String?, p2: String?) {
                Log.i(TAG, "onRemoteUserUnpublishVideoStream");
            }


        })

    }


    /**
     * Ignores null and any listener already present by equals, so registering twice still gives
     * one notification per event.
     */
    override fun addCallListener(callback: ImCallListener?) {
        callback?.let {
            if (!callListeners.contains(callback)) {
                callListeners.add(callback)
            }
        }
    }

    /**
     * Removes the first entry equal to callback. Null or an absent listener leaves the list
     * unchanged.
     */
    override fun removeCallListener(callback: ImCallListener?) {
        callback?.let {
            if (callListeners.isNotEmpty()) {
                callListeners.indexOf(callback).let { index ->
                    if (index >= 0) {
                        callListeners.removeAt(index)
                    }
                }
            }

        }
    }

    /**
     * Clears only the event listeners. The VoIP listener from init and the received-call listener
     * stay installed on RongCallClient.
     */
    override fun release() {
        callListeners.clear()
    }

    override fun setReceivedCallListener(listener: ImCallReceivedListener?) {
        this.receivedListener = listener
    }

    override fun registerReceivedCallListener() {
        // Installed through a static setter. receivedListener is read when each invitation
        // arrives, so setReceivedCallListener may run before or after this.
        RongCallClient.setReceivedCallListener(object : IRongReceivedCallListener {
            override fun onCheckPermission(callSession: RongCallSession?) {
                // Delegates the check to ImCallManager; onPermissionResult below is what passes a
                // grant or denial back to the library.
                ImCallManager.receiverCheckPermission()
            }

            override fun onReceivedCall(callSession: RongCallSession?) {
                //收到通话邀请
                receivedListener?.apply {
                    onCallReceived(JsonUtils.fromJson(callSession?.extra, ImCallUserInfo::class.java))
                }
                // Set even when no receivedListener exists, so the status follows invitations
                // whether or not anyone is notified.
                ImCallManager.setCallStatus(1)

            }
        })
    }

    override fun startCall(callInfo: ImCallUserInfo) {
        val type = Conversation.ConversationType.PRIVATE
        val mTargetIds = ArrayList<String>()
        mTargetIds.add(callInfo.toUserId)
        val mediaType = RongCallCommon.CallMediaType.AUDIO
        // The whole call info is serialized into the extra payload that the callbacks above parse
        // back. toUserId serves as both the target id and the sole invitee.
        val extra = JsonUtils.toJson(callInfo)
        RongCallClient.getInstance()?.startCall(type, callInfo.toUserId, mTargetIds, null, mediaType, extra)
        HiUBT.getInstance().track(ExposeUbtLogValues.HITCH_IM_CALL_OUT_START)
    }

    override fun acceptCall() {
        // Acts only when the library has a current session with a call id; otherwise nothing is
        // accepted and no start event is tracked.
        RongCallClient.getInstance()?.getCallSession()?.callId?.let {
            RongCallClient.getInstance()?.acceptCall(it)
            HiUBT.getInstance().track(ExposeUbtLogValues.HITCH_IM_CALL_IN_START)
        }

    }

    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            RongCallClient.getInstance()?.onPermissionGranted()
        } else {
            RongCallClient.getInstance()?.onPermissionDenied()
        }
    }

    override fun hangUpCall() {
        // Without a current session or call id this does nothing. End events are tracked only in
        // onCallDisconnected.
        RongCallClient.getInstance()?.getCallSession()?.callId?.let {
            RongCallClient.getInstance()?.hangUpCall(it)
        }
    }

    override fun setSpeakerphoneEnabled(enable: Boolean) {
        RongCallClient.getInstance()?.setEnableSpeakerphone(enable)
    }

    override fun isSpeakerphoneEnabled(): Boolean {
        // Reports false when the client instance is unavailable.
        return RongCallClient.getInstance()?.isSpeakerphoneEnabled() ?: false
    }

    override fun setLocalAudioEnabled(enable: Boolean) {
        RongCallClient.getInstance()?.setEnableLocalAudio(enable)
    }

    override fun isLocalAudioEnabled(): Boolean {
        return RongCallClient.getInstance()?.isLocalAudioEnabled() ?: false
    }
}
