// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.mpaas.nebula.adapter.api;

/** The result of an H5 package install. */
public abstract class MpaasNebulaInstallCallback {
    public void onResult(boolean success, boolean isPatch) {
    }

    /** The package is already installed. */
    public void onAppHasInstalled(String appId, String version) {
    }
}
