// Stand-in for the mPaaS framework, which no registry serves: the members the app calls.
package com.mpaas.framework.adapter.api;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/** The framework's services, by interface name. */
public final class MPFramework {
    private MPFramework() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getExternalService(String name) {
        return (T) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }
}
