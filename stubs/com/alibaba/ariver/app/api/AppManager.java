// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.app.api;

/** The running tiny apps. */
public interface AppManager {
    App findAppByAppId(String appId);
}
