package com.bytedance.labcv.bytedcertsdk.net;

import org.json.JSONObject;

/**
 * The answer of one SDK request: success with its data, or an error code and message.
 */
public class BDResponse {
    public final boolean success;
    public final JSONObject jsonData;
    public final int errorCode;
    public final String errorMsg;

    public BDResponse(boolean success, JSONObject jsonData, int errorCode, String errorMsg) {
        this.success = success;
        this.jsonData = jsonData;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
