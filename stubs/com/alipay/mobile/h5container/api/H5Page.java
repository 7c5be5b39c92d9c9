// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;
import com.alipay.mobile.nebula.webview.APWebView;

/** An H5 page: its start parameters, web view and page data. */
public class H5Page {
    private final Bundle params;
    private final APWebView webView;
    private final H5PageData pageData;

    public H5Page(Bundle params, APWebView webView, H5PageData pageData) {
        this.params = params;
        this.webView = webView;
        this.pageData = pageData;
    }

    public Bundle getParams() {
        return params;
    }

    private H5Bridge bridge;

    public synchronized H5Bridge getBridge() {
        if (bridge == null) bridge = new H5Bridge(this);
        return bridge;
    }

    public android.view.View getContentView() {
        return webView.getView();
    }

    public APWebView getWebView() {
        return webView;
    }

    public H5PageData getPageData() {
        return pageData;
    }
}
