package com.cytavel.routerprotocol.service;

import android.app.Application;
import android.os.Bundle;

/**
 * A business module that the router hands out (ServiceInit tables register them under this
 * interface); HelloServiceManager initializes each one at start.
 */
public interface IModule {
    void initialize(Application application, Bundle bundle);
}
