// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.nebula.webview;

/** What a page's file input asks for. */
public class APFileChooserParams {
    private final String[] acceptTypes;
    private final boolean captureEnabled;

    public APFileChooserParams(String[] acceptTypes, boolean captureEnabled) {
        this.acceptTypes = acceptTypes;
        this.captureEnabled = captureEnabled;
    }

    public String[] getAcceptTypes() {
        return acceptTypes;
    }

    public boolean isCaptureEnabled() {
        return captureEnabled;
    }
}
