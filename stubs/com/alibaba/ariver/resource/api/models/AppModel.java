// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.resource.api.models;

/** A tiny app's package description. */
public class AppModel {
    private final String appId;

    public AppModel(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
