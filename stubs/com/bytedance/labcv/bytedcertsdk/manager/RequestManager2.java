// Stand-in for the byted cert SDK's request layer (not served): the SDK's server can't be had, so every
// request is answered at once with a failed BDResponse that says so.
package com.bytedance.labcv.bytedcertsdk.manager;

import com.bytedance.labcv.bytedcertsdk.callback.SDKCallBack;
import com.bytedance.labcv.bytedcertsdk.net.BDResponse;

public class RequestManager2 {
    private static final RequestManager2 INSTANCE = new RequestManager2();

    public static RequestManager2 getInstance() {
        return INSTANCE;
    }

    public void requestVoiceResource(SDKCallBack.CommonRequestCallback callback) {
        callback.onRequestFinish(new BDResponse(false, null, -1, "cert service not available"));
    }
}
