// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** Sends events from the app to an H5 page's script. */
public class H5Bridge {
    private final H5Page page;

    public H5Bridge(H5Page page) {
        this.page = page;
    }

    /** Fires eventName with data in the page; the callback gets what the page answers (here: what was sent). */
    public void sendDataWarpToWeb(String eventName, JSONObject data, H5CallBack callback) {
        page.getWebView().loadUrl("javascript:window.AlipayJSBridge&&AlipayJSBridge.trigger('" + eventName + "'," + data.toJSONString() + ")");
        if (callback != null) {
            callback.onCallBack(data);
        }
    }

    public interface H5CallBack {
        void onCallBack(JSONObject result);
    }
}
