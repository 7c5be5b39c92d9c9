package com.cytavel.atlas;

import android.app.Application;
import android.os.Bundle;

import com.cytavel.routerprotocol.HelloServiceManager;

/**
 * The app's own module: once the router is registered, UriRouterTask initializes it, and it
 * initializes every business module that the router's tables register under IModule.
 */
public class AppModule {

    public void initialize(Application application, Bundle bundle) {
        HelloServiceManager.initModules(application, bundle);
    }
}
