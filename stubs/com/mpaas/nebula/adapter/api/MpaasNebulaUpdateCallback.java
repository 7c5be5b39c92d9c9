// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.mpaas.nebula.adapter.api;

/** The result of an H5 package update. */
public abstract class MpaasNebulaUpdateCallback {
    public void onResult(boolean success, boolean isLimit) {
    }
}
