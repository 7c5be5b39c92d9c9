// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.engine.api.common;

/** The container's back handling. */
public final class CommonBackPerform {
    private CommonBackPerform() {
    }

    /** Performs a back step. */
    public interface BackHandler {
    }
}
