/*
 * Exposes init and getToken to WebView JavaScript, each forwarding to the shared instance returned
 * by NTESCSDevice.getInstance().
 */
package com.netease.mobsec.xs;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * NTESCSDevice的JavaScript接口
 */
public class JSNTESCSDevice {
    /**
     * Held for this bridge's lifetime and passed to the SDK on every init call, whichever page
     * makes it.
     */
    public final Context context;

    public JSNTESCSDevice(Context context) {
        this.context = context;
    }

    /**
     * 初始化
     * 
     * @param businessId 业务ID
     */
    @JavascriptInterface
    public void init(final String businessId) {
        NTESCSDevice sdk = NTESCSDevice.getInstance();
        sdk.init(context, businessId);
    }

    /**
     * 获取Token
     * 
     * @param callback 回调
     */
    @JavascriptInterface
    public void getToken(final NECallback callback) {
        NTESCSDevice.getInstance().getToken(callback);
    }
}
