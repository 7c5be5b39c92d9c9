// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.app.api;

/** A running tiny app. */
public class App {
    private final String appId;
    private boolean exited;

    public App(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /** Closes the tiny app. */
    public void exit() {
        exited = true;
    }

    public boolean isExited() {
        return exited;
    }
}
