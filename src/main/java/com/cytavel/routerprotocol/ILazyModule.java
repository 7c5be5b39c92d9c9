package com.cytavel.routerprotocol;

import android.app.Application;
import android.os.Bundle;

/**
 * A module with work that waits until after the start (LazyModuleTask) and that is told when the
 * main activity finishes (ModuleHelper).
 */
public interface ILazyModule {
    void onLazyInitialize(Application app, Bundle bundle);

    void onActivityFinish();
}
