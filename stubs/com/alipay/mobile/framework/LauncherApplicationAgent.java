// Stand-in for the mPaaS framework, which no registry serves: the members the app calls.
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.h5container.service.H5Service;

/** The framework's entry: the application and its service context, set up by MP.init. */
public final class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();
    private Application application;

    private LauncherApplicationAgent() {
        microApplicationContext.registerService(ConfigService.class.getName(), new ConfigService());
        microApplicationContext.registerService(H5Service.class.getName(), new H5Service());
    }

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public void attach(Application application) {
        this.application = application;
    }

    public Context getApplicationContext() {
        return application;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
