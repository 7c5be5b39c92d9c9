/*
 * Starts HitchHomeModule by passing the Application and Bundle straight to its initialize method,
 * with one lint warning suppressed.
 */
package com.cytavel.module;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;

import com.cytavel.hitch.HitchHomeModule;

public class HitchHomeModuleInit {

    @SuppressLint("UnsafeExperimentalUsageWarning")
    public void initHitchHomeModule(Application application, Bundle bundle) {
        new HitchHomeModule().initialize(application, bundle);
    }
}
