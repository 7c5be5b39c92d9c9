// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.webkit.WebView;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.nebula.webview.APWebView;

/** Makes H5 pages over a system WebView and remembers the newest. */
public class H5Service {
    private H5Page topH5Page;

    public H5Page createPage(Activity activity, H5Bundle bundle) {
        String appId = bundle.getParams().getString("appId");
        topH5Page = new H5Page(bundle.getParams(), new APWebView(new WebView(activity)), new H5PageData(appId));
        String url = bundle.getParams().getString("url");
        if (url != null) {
            topH5Page.getWebView().loadUrl(url);
        }
        return topH5Page;
    }

    public void createPageAsync(Activity activity, H5Bundle bundle, H5PageReadyListener listener) {
        H5Page page = createPage(activity, bundle);
        activity.runOnUiThread(() -> listener.getH5Page(page));
    }

    public H5Page getTopH5Page() {
        return topH5Page;
    }

    public interface H5PageReadyListener {
        void getH5Page(H5Page page);
    }
}
