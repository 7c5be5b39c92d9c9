// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.h5container.api;

/** An event of an H5 page, named by its action. */
public class H5Event {
    private final String action;
    private final H5Page h5page;

    public H5Event(String action, H5Page h5page) {
        this.action = action;
        this.h5page = h5page;
    }

    public String getAction() {
        return action;
    }

    public H5Page getH5page() {
        return h5page;
    }
}
