// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

/** Where an event is handled: the page's activity. */
public class H5BridgeContext {
    private final Activity activity;

    public H5BridgeContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
