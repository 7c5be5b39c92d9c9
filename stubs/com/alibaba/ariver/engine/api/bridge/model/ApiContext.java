// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;

/** Where a JS-API call comes from. */
public class ApiContext {
    private final Activity activity;
    private final String appId;

    public ApiContext(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }
}
