// Stand-in for the mPaaS mini-app container (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.engine;

import android.app.Activity;
import android.webkit.WebView;
import com.alibaba.ariver.engine.api.Render;

/** The WebView render of a tiny-app page. */
public class MRRender implements Render {
    private final Activity activity;
    private final WebView webView;

    public MRRender(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /** The tiny app the activity was started for. */
    @Override
    public String getAppId() {
        return activity.getIntent() == null ? null : activity.getIntent().getStringExtra("appId");
    }

    @Override
    public String getCurrentUri() {
        return webView.getUrl();
    }

    @Override
    public void load(com.alibaba.ariver.engine.api.bridge.model.LoadParams params) {
        webView.loadUrl(params.url);
    }

    public WebView getWebView() {
        return webView;
    }
}
