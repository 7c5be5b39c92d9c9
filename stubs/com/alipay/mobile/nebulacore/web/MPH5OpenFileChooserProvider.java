// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.nebulacore.web;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.alipay.mobile.nebula.webview.APFileChooserParams;

/** Lets the app answer a page's file input itself. */
public interface MPH5OpenFileChooserProvider {
    boolean needIntercept(Activity activity, ValueCallback<?> callback, boolean array, APFileChooserParams params);

    void openFileChooser(Activity activity, ValueCallback<?> callback, boolean array, APFileChooserParams params);
}
