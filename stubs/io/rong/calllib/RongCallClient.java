// Stand-in for the RongCloud call SDK's client (io.rong.calllib, not served). There is no media
// server here, so a call never connects to anyone: startCall opens an outgoing session and reports
// it, hanging up ends it with HANGUP, and nothing ever rings in. Speaker and microphone switches
// are kept as set.
package io.rong.calllib;

import java.util.List;
import java.util.UUID;

import cn.rongcloud.rtc.api.RCRTCConfig;
import io.rong.imlib.model.Conversation;

public class RongCallClient {

    private static final RongCallClient INSTANCE = new RongCallClient();
    private static IRongReceivedCallListener receivedCallListener;

    private IRongCallListener callListener;
    private RongCallSession session;
    private RCRTCConfig.Builder rtcConfig;
    private boolean speakerphone;
    private boolean localAudio = true;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    public static void setReceivedCallListener(IRongReceivedCallListener listener) {
        receivedCallListener = listener;
    }

    public void setRTCConfig(RCRTCConfig.Builder builder) {
        rtcConfig = builder;
    }

    public void setVoIPCallListener(IRongCallListener listener) {
        callListener = listener;
    }

    public RongCallSession getCallSession() {
        return session;
    }

    public void startCall(Conversation.ConversationType type, String targetId, List<String> userIds,
                          List<String> observerUserIds, RongCallCommon.CallMediaType mediaType, String extra) {
        session = new RongCallSession(UUID.randomUUID().toString(), targetId, extra);
        if (callListener != null) {
            callListener.onCallOutgoing(session, null);
        }
    }

    public void acceptCall(String callId) {
        // Only a call that rang in could be accepted, and none ever does here.
    }

    public void hangUpCall(String callId) {
        RongCallSession ended = session;
        if (ended == null || !ended.getCallId().equals(callId)) {
            return;
        }
        session = null;
        if (callListener != null) {
            callListener.onCallDisconnected(ended, RongCallCommon.CallDisconnectedReason.HANGUP);
        }
    }

    public void onPermissionGranted() {
    }

    public void onPermissionDenied() {
        if (session != null) {
            hangUpCall(session.getCallId());
        }
    }

    public void setEnableSpeakerphone(boolean enable) {
        speakerphone = enable;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public void setEnableLocalAudio(boolean enable) {
        localAudio = enable;
    }

    public boolean isLocalAudioEnabled() {
        return localAudio;
    }
}
