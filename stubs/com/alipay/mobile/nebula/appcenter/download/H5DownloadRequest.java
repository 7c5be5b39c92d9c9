// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.nebula.appcenter.download;

/** A package download. */
public class H5DownloadRequest {
    private final String appId;

    public H5DownloadRequest(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
