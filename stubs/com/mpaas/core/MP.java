// Stand-in for the mPaaS framework, which no registry serves: the members the app calls.
package com.mpaas.core;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.api.init.MriverInitParam;

/** Starts the framework: attaches the application, runs the callback, then starts each component. */
public final class MP {
    private MP() {
    }

    private static volatile boolean initialized;

    public static boolean hasInit() {
        return initialized;
    }

    public static void init(Application application, MPInitParam param) {
        initialized = true;
        LauncherApplicationAgent.getInstance().attach(application);
        if (com.alipay.mobile.nebula.util.H5Utils.getProvider(com.alipay.mobile.nebula.provider.H5AppProvider.class.getName()) == null) {
            com.alipay.mobile.nebula.util.H5Utils.setProvider(com.alipay.mobile.nebula.provider.H5AppProvider.class.getName(),
                    new com.alipay.mobile.nebula.provider.InstalledH5Apps());
        }
        if (param.callback != null) {
            param.callback.onInit();
        }
        for (Object component : param.components) {
            if (component instanceof MriverInitParam) {
                ((MriverInitParam) component).start(application);
            }
        }
    }
}
