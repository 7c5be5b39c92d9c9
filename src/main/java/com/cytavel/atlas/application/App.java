package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cytavel.hotfix.core.HelloApplicationLike;

/**
 * The base of the application delegate that AtlasApplication (a TinkerApplication) creates by
 * name, with Tinker's ApplicationLike constructor. It holds the application context and the
 * AppComponent for the code that reaches them statically.
 */
public abstract class App extends HelloApplicationLike {

    private static Context sAppContext;
    private static AppComponent sComponent;

    public App(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
               long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplication();
        sComponent = new AppComponent();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static AppComponent component() {
        return sComponent;
    }
}
