// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.base.proxy;

/** The granted scopes of each tiny app. */
public interface ApiPermissionConfigManagerProxy {
    void setPermissionState(String appId, String scope, boolean granted);
}
