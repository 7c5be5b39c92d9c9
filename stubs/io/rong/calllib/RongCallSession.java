// Stand-in for the RongCloud call SDK's session (io.rong.calllib, not served): one call, its ids,
// its target and the extra string that the caller attached.
package io.rong.calllib;

public class RongCallSession {

    private final String callId;
    private final String targetId;
    private final String extra;

    public RongCallSession(String callId, String targetId, String extra) {
        this.callId = callId;
        this.targetId = targetId;
        this.extra = extra;
    }

    public String getCallId() {
        return callId;
    }

    public String getSessionId() {
        return callId;
    }


    public String getExtra() {
        return extra;
    }
}
