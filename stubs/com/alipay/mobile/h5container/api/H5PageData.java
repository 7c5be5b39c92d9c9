// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.h5container.api;

/** What the container records of a page: the app it belongs to. */
public class H5PageData {
    private final String appId;

    public H5PageData(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
