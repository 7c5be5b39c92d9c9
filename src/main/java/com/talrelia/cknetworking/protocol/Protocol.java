package com.talrelia.cknetworking.protocol;

import com.talrelia.cknetworking.utils.UUIDUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One frame of the TCP channel. On the wire a frame is a 4-byte big-endian length and then that
 * many bytes of UTF-8 JSON: {"code": "...", "seq": "...", "body": "..."}. The code says what the
 * frame is (HeartbeatProtocol.CODE, ChannelRegister.CODE, or a pushed message's code); a request
 * carries a seq that its answer repeats.
 */
public class Protocol {

    private final String code;
    private final String seq;
    private final String body;

    public Protocol(String code, String seq, String body) {
        this.code = code;
        this.seq = seq;
        this.body = body;
    }

    /** A new request with a fresh seq. */
    public Protocol(String code, String body) {
        this(code, UUIDUtils.getUUID(), body);
    }

    public String getCode() {
        return code;
    }

    public String getSeq() {
        return seq;
    }

    public String getBody() {
        return body;
    }

    public String toJson() {
        try {
            return new JSONObject().put("code", code).put("seq", seq).put("body", body).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a frame's JSON; heartbeats come back as {@link HeartbeatProtocol}. */
    public static Protocol parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        String code = object.getString("code");
        String seq = object.isNull("seq") ? null : object.optString("seq", null);
        String body = object.isNull("body") ? null : object.optString("body", null);
        if (HeartbeatProtocol.CODE.equals(code)) {
            return new HeartbeatProtocol(seq);
        }
        return new Protocol(code, seq, body);
    }

    @Override
    public String toString() {
        return "Protocol(code=" + code + ", seq=" + seq + ", body=" + body + ")";
    }
}
