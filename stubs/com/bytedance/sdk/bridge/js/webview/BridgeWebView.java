// Stand-in for the ByteDance JS-bridge SDK (not served): the WebView that a bridge is installed on.
package com.bytedance.sdk.bridge.js.webview;

import android.webkit.WebView;

public class BridgeWebView {

    private final WebView webView;

    public BridgeWebView(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
