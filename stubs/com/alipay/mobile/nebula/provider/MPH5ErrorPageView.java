// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.nebula.provider;

import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;

/** The page shown when an H5 page fails to load. */
public interface MPH5ErrorPageView {
    boolean enableShowErrorPage(H5Page h5Page, APWebView view, String errorUrl, int statusCode, String errorMsg,
                                String subErrorMsg, Bundle extInfo, Object extObj);

    void errorPageCallback(H5Page h5Page, APWebView view, String errorUrl, int statusCode, String errorMsg,
                           String subErrorMsg, Bundle extInfo, Object extObj);

    String populateErrorPage(View view, String webUrl, int errorCode, String desc);

    boolean usePopulateErrorPage(View view, String webUrl, int errorCode, String desc, Bundle pageStartedInfo, int position);
}
