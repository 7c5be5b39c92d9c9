package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Intent;

/**
 * The application delegate that AtlasApplication names: CytaVelApp in the production
 * environment. The hosts of that environment give way to the local stand-in backend when the
 * system property cytavel.backend is set (see the gateway environments).
 */
public class AtlasApplicationLike extends CytaVelApp {

    public AtlasApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    protected String initEnv() {
        return "pro";
    }
}
