package com.dalbelio.hybrid;

import android.os.Bundle;
import android.view.View;

/** The page's web view as hybrid services see it. */
public interface IWebView {
    void loadUrl(String url);

    void goBack();

    String getUrl();

    /** The Android view that shows the page. */
    View getWebkitWebView();

    /** Opens a tiny app in the container. */
    void startH5App(String appId, Bundle params);

    /** Opens a URL in the container. */
    void startH5Url(String url, Bundle params);
}
